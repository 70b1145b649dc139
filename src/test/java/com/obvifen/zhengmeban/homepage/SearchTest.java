/*
 * Starts SeekActivity with word and doctor lists and checks the search flow. The two grids show
 * the lists, and typing a word or tapping a grid entry starts a search whose video and doctor
 * results fill two lists; their rows start the video and doctor screens. The button label changes
 * once results show, and when nothing matches an empty-state view appears and the button closes
 * the screen. The helpers read child views, so they see only rows that the lists have laid out,
 * which is why tests wait on those rows rather than on adapters.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search (SeekActivity) started as the home tab starts it, with the word and doctor lists of /main. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {
    /**
     * Set in open before each test, so every test gets a fresh activity.
     */
    private SeekActivity activity;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class)
                .putStringArrayListExtra("doctors", new ArrayList<>(Arrays.asList("王明", "李华", "张丽")))
                .putStringArrayListExtra("words", new ArrayList<>(Arrays.asList("双眼皮", "隆鼻", "玻尿酸")));
        activity = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
    }

    @Test
    public void typedWordShowsDoctorsAndVideosThatOpen() {
        assertEquals(Arrays.asList("双眼皮", "隆鼻", "玻尿酸"), texts(R.id.seek_first_grid, R.id.seek_adapter_text));
        assertEquals(Arrays.asList("王明", "李华", "张丽"), texts(R.id.seek_two_grid, R.id.seek_adapter_text));
        ((EditText) activity.findViewById(R.id.ed_seek)).setText("双眼皮");
        // With text typed, the button shows its search label; after the results arrive it shows
        // the other label, checked below.
        assertEquals("搜索", text(R.id.tv_btn));
        activity.findViewById(R.id.tv_btn).performClick();
        // Waits for two laid-out video rows, so the assertions that follow read filled lists.
        waitFor(() -> texts(R.id.seek_details_list, R.id.pro_name_synopsis).size() == 2);
        assertEquals(Arrays.asList("双眼皮手术全过程", "埋线双眼皮问答"), texts(R.id.seek_details_list, R.id.pro_name_synopsis));
        assertEquals(Arrays.asList("王明"), texts(R.id.seek_doctor_list, R.id.ac_approve_adapter_name));
        // Once results show, the top area with the grids and the empty-state view are hidden.
        assertFalse(shown(R.id.seek_top));
        assertFalse(shown(R.id.tv_toast));
        assertEquals("取消", text(R.id.tv_btn));

        // Rows are child views, so position 1 is the second laid-out row, the video with id v3.
        row(R.id.seek_details_list, 1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v3", video.getStringExtra("VideoId"));
        row(R.id.seek_doctor_list, 0).performClick();
        // The doctor row starts its screen through the application context, so the intent is read
        // from the application's shadow, not the activity's.
        Intent doctor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d1", doctor.getStringExtra("doctorId"));
    }

    @Test
    public void gridTapsSearchAndReplaceTheResults() {
        // Tapping a word in the first grid fills the search box and searches at once, without the
        // button.
        row(R.id.seek_first_grid, 1).performClick();
        assertEquals("隆鼻", text(R.id.ed_seek));
        // Waits until the doctor list matches; by then the video list must hold its two rows too.
        waitFor(() -> texts(R.id.seek_doctor_list, R.id.ac_approve_adapter_name).equals(Arrays.asList("李华")));
        assertEquals(Arrays.asList("隆鼻手术讲解", "假体与自体软骨"), texts(R.id.seek_details_list, R.id.pro_name_synopsis));
        assertTrue(shown(R.id.seek_details_list));

        // The clean icon brings the grids back.
        activity.findViewById(R.id.iv_seek_clean).performClick();
        assertTrue(shown(R.id.seek_top));
        // Tapping a name in the second grid searches it; this doctor has no videos, and an empty
        // video list alone does not show the empty-state view.
        row(R.id.seek_two_grid, 2).performClick();
        waitFor(() -> texts(R.id.seek_doctor_list, R.id.ac_approve_adapter_name).equals(Arrays.asList("张丽")));
        assertEquals(0, texts(R.id.seek_details_list, R.id.pro_name_synopsis).size());
        assertFalse(shown(R.id.tv_toast));
    }

    @Test
    public void aFailedSecondSearchEmptiesTheShownVideos() {
        row(R.id.seek_first_grid, 1).performClick();
        // Also waits for both rows' pictures, so no image load finishes later and lays the list
        // out again during the failing search.
        waitFor(() -> texts(R.id.seek_details_list, R.id.pro_name_synopsis).size() == 2 && picture(0) && picture(1));
        // With the base url pointed at port 1 on the local host, the request of the next search
        // gets no reply.
        UrlZhengMeBan.ZHENGMEBAN = "http://127.0.0.1:1/api/v1";
        activity.findViewById(R.id.iv_seek_clean).performClick();
        synchronized (server) { // no picture comes meanwhile to lay the list out
            row(R.id.seek_first_grid, 0).performClick();
            ListView videos = activity.findViewById(R.id.seek_details_list);
            // The failed search must clear the adapter, and no layout may be pending, so the child
            // rows read next are what the screen shows rather than stale views.
            waitFor(() -> videos.getAdapter().getCount() == 0 && !videos.isLayoutRequested());
            assertEquals(0, texts(R.id.seek_details_list, R.id.pro_name_synopsis).size());
        }
    }

    private boolean picture(int row) {
        // True once the row's image view has a drawable, that is, once its picture has been set.
        return ((ImageView) row(R.id.seek_details_list, row).findViewById(R.id.pro_name_image)).getDrawable() != null;
    }

    @Test
    public void emptyResultShowsEmptyStateAndTheButtonThenCloses() {
        ((EditText) activity.findViewById(R.id.ed_seek)).setText("没有这个词");
        activity.findViewById(R.id.tv_btn).performClick();
        // A word with no matches shows the empty-state view, and both lists stay empty.
        waitFor(() -> shown(R.id.tv_toast));
        assertEquals(0, texts(R.id.seek_doctor_list, R.id.ac_approve_adapter_name).size());
        assertEquals(0, texts(R.id.seek_details_list, R.id.pro_name_synopsis).size());
        assertEquals("取消", text(R.id.tv_btn));
        // In this state the button closes the screen.
        activity.findViewById(R.id.tv_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int listId, int position) {
        // getChildAt counts laid-out rows only, so position is relative to the first row on
        // screen.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(position);
    }

    private List<String> texts(int listId, int textId) {
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
