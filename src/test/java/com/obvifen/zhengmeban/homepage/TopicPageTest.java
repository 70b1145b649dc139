/*
 * Opens MainFragmentActivity, takes the first topic page from the inner pager's adapter, and waits
 * until its view has a grid adapter, a play-button listener and a placeholder picture. Tests then
 * check the featured entry, the grid titles, the intro video's play and pause, the like broadcast,
 * and pages rebuilt by the pager or by recreation. The view field keeps the last view seen, so
 * waitForNewView can tell a rebuilt view from the old one; any test that makes the pager rebuild
 * the page calls it before reading rows.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.activity.MainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The first topic page (OneFirstFragment2, topic t1) of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest extends AppTestBase {
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;
    /**
     * Reset after recreation to the fragment the fragment manager restores, since the tests wait
     * on this object's view.
     */
    private OneFirstFragment2 page;
    private View view;

    @Before
    public void openFirstTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter() != null);
        page = topic(0);
        waitForNewView();
    }

    private OneFirstFragment2 topic(int index) {
        // The adapter's getItem must return the fragment the pager shows, because the tests wait
        // on and read that object's view.
        return (OneFirstFragment2) ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter()).getItem(index);
    }

    /** Waits for the page's view, the first or one that the pager creates again, to get its data. */
    private void waitForNewView() {
        // A view equal to the remembered one does not count, so after a rebuild the wait lasts
        // until the new view exists; on the first call view is null and any view counts.
        waitFor(() -> page.getView() != null && page.getView() != view);
        view = page.getView();
        // The data counts as in when the grid has an adapter, the play button has a listener and
        // the placeholder has a picture; the tests rely on all three.
        waitFor(() -> grid().getAdapter() != null && view.findViewById(R.id.iv_bofang).hasOnClickListeners()
                && ((ImageView) view.findViewById(R.id.video_placeholder)).getDrawable() != null);
    }

    private GridView grid() {
        return view.findViewById(R.id.f_gridview);
    }

    private static List<String> shownLikes(GridView grid) {
        List<String> likes = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            likes.add(text(grid.getChildAt(i), R.id.gril_heat_gxq));
        }
        return likes;
    }

    private View row(int position) {
        // Turns an adapter position into a child index, because getChildAt counts laid-out rows
        // only.
        return grid().getChildAt(position - grid().getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsFeaturedEntryAndGridAndPlaysTheIntroVideo() {
        assertEquals("双眼皮手术全过程", text(view, R.id.one_first_text_xingqu));
        // Any number followed by the suffix passes, so the check holds whatever like count the
        // data has.
        assertTrue(text(view, R.id.like_xingqu).matches("\\d+人喜欢"));
        List<String> titles = new ArrayList<>();
        // Rows are built from the adapter with a null convertView, so all six titles are read,
        // including rows not laid out.
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            titles.add(text(grid().getAdapter().getView(i, null, grid()), R.id.gril_synopsis_gxq));
        }
        assertEquals(Arrays.asList("双眼皮手术全过程", "开眼角术后恢复", "埋线双眼皮问答", "术前需要知道的事", "下颌角整形案例", "鼻综合术后护理"), titles);
        view.findViewById(R.id.one_first_image_xingqu).performClick();
        assertEquals("v1", nextStarted().getStringExtra("VideoId"));

        View play = view.findViewById(R.id.iv_bofang);
        // Playing hides the placeholder and the play button; a tap on the video area shows the
        // button again, and the same button then pauses and, after another reveal, resumes.
        play.performClick();
        assertTrue(page.mLivePlayer.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.video_placeholder).getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        view.findViewById(R.id.ra_one_first_video).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertFalse(page.mLivePlayer.isPlaying());
        view.findViewById(R.id.ra_one_first_video).performClick();
        play.performClick();
        assertTrue(page.mLivePlayer.isPlaying());
    }

    @Test
    public void likeTopBroadcastRaisesOnlyTheTappedRowOfThatPage() {
        // The pager destroys the first page's view two pages away and creates it again on the way back.
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Jumping to page 2 and back without animation makes the pager drop and rebuild the first
        // page's view; waitForNewView then waits for the rebuilt one.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        waitForNewView();
        // The second page's grid is kept to show that the like broadcast leaves it unchanged.
        GridView otherGrid = topic(1).getView().findViewById(R.id.f_gridview);
        waitFor(() -> otherGrid.getChildCount() > 0);
        List<String> otherLikes = shownLikes(otherGrid);
        View second = row(1);
        int likes = Integer.parseInt(text(second, R.id.gril_heat_gxq));
        second.performClick();
        Intent video = nextStarted();
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("VideoId"));
        // Sending the video intent's gridtag as the broadcast action, as the video page does after
        // a like, must raise only the tapped row by one.
        BroadCastManager.getInstance().sendBroadCast(activity, new Intent(video.getStringExtra("gridtag")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(String.valueOf(likes + 1), text(row(1), R.id.gril_heat_gxq));
        assertEquals(otherLikes, shownLikes(otherGrid));
    }

    @Test
    public void aPageThatTheSystemMakesAgainShowsItsTopic() {
        // recreate destroys and rebuilds the activity, so activity and page have to be looked up
        // again.
        activity = controller.recreate().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter() != null);
        // The restored page is found by the pager adapter's tag of pager id and position 0, inside
        // the child fragment manager of the activity's first fragment.
        page = (OneFirstFragment2) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitForNewView();
        assertEquals("双眼皮手术全过程", text(view, R.id.one_first_text_xingqu));
        // The recreated page must load its own topic: the featured title and six grid items.
        assertEquals(6, grid().getAdapter().getCount());
    }

    @Test
    public void leavingBeforeThePagesRepliesArriveCrashesNothing() {
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // The first page's view is made again and asks again; the screen closes before the server answers.
        synchronized (server) {
            pager.setCurrentItem(2, false);
            pager.setCurrentItem(0, false);
            // Destroyed while the reply is held; HomeTabTest.settle lets it arrive, and the test
            // passes if nothing throws.
            controller.pause().stop().destroy();
        }
        HomeTabTest.settle();
    }
}
