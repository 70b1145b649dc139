/*
 * Checks two screens. LookProjectActivity is filled from three parallel string lists in its
 * intent. ProjectNameActivity shows a category's videos. Tapping the first category starts the
 * video list for that name, whose rows come from the server and open VideoDisplayActivity2 with
 * the row's id. A category with no videos hides the list and shows an empty-state text. texts
 * reads one TextView from each child row of a list view in order, and list wraps its arguments in
 * an ArrayList, the type putStringArrayListExtra takes.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Categories (LookProjectActivity, as the home tab starts it) and a category's videos (ProjectNameActivity). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

    @Test
    public void categoryTapListsItsVideosThatOpen() {
        // The three lists line up by index: icon, name and id i all describe category i.
        Activity look = Robolectric.buildActivity(LookProjectActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookProjectActivity.class)
                .putStringArrayListExtra("listIcon", list("http://images.example/category/c1.png",
                        "http://images.example/category/c2.png", "http://images.example/category/c3.png"))
                .putStringArrayListExtra("listName", list("眼部", "鼻部", "皮肤"))
                .putStringArrayListExtra("listId", list("c1", "c2", "c3"))).setup().get();
        assertEquals(Arrays.asList("眼部", "鼻部", "皮肤"), texts(look, R.id.look_gril, R.id.look_name));
        ((ViewGroup) look.findViewById(R.id.look_gril)).getChildAt(0).performClick();
        // The start is read from the application's shadow, where this start is recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectNameActivity.class.getName(), intent.getComponent().getClassName());

        Activity project = Robolectric.buildActivity(ProjectNameActivity.class, intent).setup().get();
        // The video list's title is the name of the tapped category.
        assertEquals("眼部", ((TextView) project.findViewById(R.id.project_name)).getText().toString());
        // The rows load from the server on another thread, so the test waits for three of them
        // before comparing texts.
        waitFor(() -> texts(project, R.id.ls_project, R.id.pro_name_synopsis).size() == 3);
        assertEquals(Arrays.asList("双眼皮手术全过程", "开眼角术后恢复", "埋线双眼皮问答"),
                texts(project, R.id.ls_project, R.id.pro_name_synopsis));
        // Row 1's want-count text is built from the server's count for that video.
        assertEquals("8人想做", texts(project, R.id.ls_project, R.id.pro_name_wantto).get(1));
        ((ViewGroup) project.findViewById(R.id.ls_project)).getChildAt(1).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("VideoId"));
    }

    @Test
    public void categoryWithoutVideosShowsTheEmptyState() {
        // Built directly with only a "category" extra, naming a category the server has no videos
        // for.
        Activity project = Robolectric.buildActivity(ProjectNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectNameActivity.class).putExtra("category", "皮肤")).setup().get();
        waitFor(() -> project.findViewById(R.id.tv_toast).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, project.findViewById(R.id.ls_project).getVisibility());
        // texts counts only the list's child rows, so zero means no row was added.
        assertEquals(0, texts(project, R.id.ls_project, R.id.pro_name_synopsis).size());
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * It reads only current child views, which for an adapter view are the rows laid out, not
     * every adapter item.
     */
    private static List<String> texts(Activity activity, int listId, int textId) {
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
