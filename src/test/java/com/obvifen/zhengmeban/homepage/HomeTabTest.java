/*
 * Opens MainFragmentActivity and works the home grid through real touch sequences sent to the
 * PullToRefreshGridView. Dragging up past the end loads the next range of videos, and dragging
 * down from the top reloads from the first range. The helpers share the controller, activity, pull
 * and grid fields that open sets, so every test calls open first. Several tests hold the server's
 * lock so that a load is still running while tabs switch, pulls repeat or the screen is destroyed.
 * settle then waits until no other thread runs app code before the grid is checked.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.activity.MainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The home tab (OneFragmentUsingGridView) in the main screen, its grid driven by a finger. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestBase {
    /**
     * One pull-up gives the first four titles and a second gives all ten in server order; T2_1_4
     * holds the first four titles of the second topic, which tab(1) shows.
     */
    private static final List<String> RANGE_1_4 = Arrays.asList("双眼皮手术全过程", "开眼角术后恢复", "埋线双眼皮问答", "术前需要知道的事");
    private static final List<String> RANGE_5_10 = Arrays.asList("下颌角整形案例", "鼻综合术后护理", "瘦脸针效果对比", "隆鼻手术讲解", "假体与自体软骨", "玻尿酸注射常识");
    private static final List<String> T2_1_4 = Arrays.asList("隆鼻手术讲解", "鼻综合术后护理", "假体与自体软骨", "下颌角整形案例");
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;
    private PullToRefreshGridView pull;
    private GridView grid;

    /** Opens the main screen and waits for that many topic tabs; 0 waits for none. */
    private void open(int tabs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        activity = controller.get();
        pull = activity.findViewById(R.id.pull_refresh_grid);
        grid = pull.getRefreshableView();
        // With 0 the method does not wait, so callers holding the server lock can open the screen
        // while the topics are held back; waiting for tabs inside that lock would never end.
        if (tabs > 0) {
            waitFor(() -> tabs() == tabs);
        }
    }

    private int tabs() {
        // The topic tabs are the radio buttons in rg_nav_content, so its child count is the number
        // of topics received.
        return ((ViewGroup) activity.findViewById(R.id.rg_nav_content)).getChildCount();
    }

    private void tab(int i) {
        ((RadioButton) ((ViewGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(i)).performClick();
        // Idling the main looper runs what the click posted, so the switch is done before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no other thread runs the app's code, so the replies of its loads are all in. */
    static void settle() {
        // A thread counts as busy if any stack frame belongs to a class under the app's package;
        // the current thread is left out because it runs this test, whose classes share that
        // prefix.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.obvifen.zhengmeban."))));
        // Then runs whatever those threads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int y0, int y1) {
        // All events share the down time t and are spaced 50 ms apart in event time.
        long t = SystemClock.uptimeMillis();
        // Twelve events: a down at y0, ten moves, and an up, with min(i, 10) keeping the up at y1;
        // for drag(300, 100) the moves are at 280, 260, down to 100.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 160, y0 + (y1 - y0) * Math.min(i, 10) / 10f, 0));
        }
        // Moves the main looper on by 600 ms so delayed work that the gesture posted runs before
        // the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void scrollToEnd() {
        // At most 20 upward drags, stopping once the last item is visible; the cap keeps a grid
        // that never reaches its end from looping forever.
        for (int i = 0; i < 20 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
            drag(300, 20);
        }
    }

    private void pullUp(List<String> expected) {
        scrollToEnd();
        // From the end, one more upward drag of 200 pixels is the pull that must bring the
        // expected titles.
        drag(300, 100);
        waitFor(() -> titles().equals(expected));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Skips the first getNumColumns adapter positions, the grid's first row, so only the items
        // after it are compared.
        for (int i = grid.getNumColumns(); i < grid.getAdapter().getCount(); i++) {
            titles.add(text(grid.getAdapter().getView(i, null, grid), R.id.gril_synopsis));
        }
        return titles;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void mainFillsTheHeaderPullUpLoadsTheTopicAndALikeReachesTheItem() {
        open(3);
        // Three topics also give three pages in the header viewPager.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        activity.findViewById(R.id.f_look).performClick();
        Intent categories = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookProjectActivity.class.getName(), categories.getComponent().getClassName());
        // The categories screen receives the topic names in tab order.
        assertEquals(Arrays.asList("眼部", "鼻部", "皮肤"), categories.getStringArrayListExtra("listName"));

        pullUp(RANGE_1_4);
        scrollToEnd();
        // Adapter position 3 is the second title after a two-column first row (v2 below confirms
        // it); subtracting the first visible position turns it into a child index, since
        // getChildAt counts laid-out views only.
        int second = 3 - grid.getFirstVisiblePosition();
        int likes = Integer.parseInt(text(grid.getChildAt(second), R.id.gril_heat));
        grid.getChildAt(second).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("VideoId"));
        // The video intent's gridtag, sent back as a broadcast action, is what the video page
        // sends after a like; the tapped row must then show one more.
        BroadCastManager.getInstance().sendBroadCast(activity, new Intent(video.getStringExtra("gridtag")));
        // 100 ms lets the receiver's update reach the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(String.valueOf(likes + 1), text(grid.getChildAt(second), R.id.gril_heat));
    }

    @Test
    public void pullUpPagesByRangesAndPullDownReloadsFromTheStart() {
        open(3);
        pullUp(RANGE_1_4);
        // A second pull-up appends the next range, so the grid holds all ten in order.
        pullUp(all());

        // Drags down until the first item is at the top and not partly scrolled off, at most 20
        // times.
        for (int i = 0; i < 20 && (grid.getFirstVisiblePosition() > 0 || grid.getChildAt(0).getTop() < 0); i++) {
            drag(40, 320);
        }
        // A pull down from the top then reloads and leaves only the first range, and pulling up
        // again brings the rest back.
        drag(40, 200);
        waitFor(() -> titles().equals(RANGE_1_4));
        pullUp(all());
    }

    private static List<String> all() {
        List<String> all = new ArrayList<>(RANGE_1_4);
        all.addAll(RANGE_5_10);
        return all;
    }

    private void expectSettled(List<String> titles) {
        // Waits for the titles, then lets every held reply land and checks again, so a late reply
        // that changes the grid afterwards fails the test.
        waitFor(() -> titles().equals(titles));
        settle();
        assertEquals(titles, titles());
    }

    @Test
    public void pullUpsAndTopicSwitchesWhileALoadRunsKeepTheGridInOrder() {
        open(3);
        // The server holds its answers until the block ends, so each load is still running at the next step.
        synchronized (server) {
            // The pull-up and the switch to the second topic both start while the first load is
            // held; the grid must end with the second topic's first range and nothing from the
            // pull-up.
            drag(300, 100);
            tab(1);
        }
        expectSettled(T2_1_4);
        synchronized (server) {
            tab(0);
            // Back on the first topic the grid empties before its data arrives; the pull-up is
            // made on that empty grid, and the end state must still be both ranges exactly once.
            waitFor(() -> titles().isEmpty());
            drag(300, 100);
        }
        expectSettled(all());
    }

    @Test
    public void aPullUpBeforeTheTopicsArriveSkipsNoItems() {
        synchronized (server) {
            // open(0) because the topics cannot arrive while the lock is held, so the pull-up
            // reaches a grid with no topic yet.
            open(0);
            drag(300, 100);
        }
        waitFor(() -> tabs() == 3);
        // The first pull-up after the topics arrive must still give items one to four.
        pullUp(RANGE_1_4);
    }

    @Test
    public void twoTopicsGiveTwoTabsThatOpenTheirPages() throws Exception {
        // The server's data is reached through reflection, and the topic is removed while holding
        // the server's lock, the same lock the tests use to hold back its replies.
        JSONArray topics = ((JSONObject) ReflectionHelpers.getField(server, "data")).getJSONArray("topics");
        Object third;
        // The server answers with the first two topics only.
        synchronized (server) {
            third = topics.remove(2);
        }
        try {
            open(2);
            tab(1);
            // Clicking the second tab moves the topic pager to page 1.
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        } finally {
            synchronized (server) {
                // Puts the removed topic back at the end, so the server's data has three topics
                // again even when an assertion fails.
                topics.put(third);
            }
        }
    }

    @Test
    public void leavingBeforeTheHomeDataArrivesCrashesNothing() {
        synchronized (server) {
            open(0);
            // The activity is destroyed while its home request is held; settle lets the reply
            // arrive and run, and the test passes if nothing throws.
            controller.pause().stop().destroy();
        }
        settle();
    }
}
