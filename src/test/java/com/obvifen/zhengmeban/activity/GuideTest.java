/*
 * Checks the four-page guide as the splash starts it. The indicator dot follows the pager, and the
 * last page swaps the dots for a button. That button opens the main screen, stores the app's
 * versionCode under "version" and finishes the guide. turnTo idles the main looper after each page
 * change so the page-change callbacks have run before the asserts.
 */
package com.obvifen.zhengmeban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.Sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide (GuildActivity), started as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestBase {

    private static void turnTo(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDeepDot(ViewGroup dots, int deep) {
        // Exactly one of the four dots, the one at index deep, must use the deep drawable. For
        // example, deep = 2 expects guide_dot, guide_dot, guide_dot_deep, guide_dot.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == deep ? R.drawable.guide_dot_deep : R.drawable.guide_dot,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pageTurnsMoveTheDotAndLastPageButtonOpensMainScreenAndStoresVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuildActivity.class);
        Activity a = Robolectric.buildActivity(GuildActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        ViewGroup dots = a.findViewById(R.id.ll);
        View button = a.findViewById(R.id.button);
        assertEquals(4, pager.getAdapter().getCount());
        assertDeepDot(dots, 0);
        assertEquals(View.GONE, button.getVisibility());

        turnTo(pager, 1);
        assertDeepDot(dots, 1);
        turnTo(pager, 3);
        assertEquals(View.VISIBLE, button.getVisibility());
        // On the last page the button replaces the whole dot row.
        assertEquals(View.GONE, dots.getVisibility());
        // Turning back from page 3 to 2 checks that the button and dots switch back as well, not
        // only forward.
        turnTo(pager, 2);
        assertDeepDot(dots, 2);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, dots.getVisibility());
        turnTo(pager, 3);

        button.performClick();
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // This stored version is the value SplashTest puts in place to make the splash go to the
        // main screen instead of the guide.
        assertEquals(a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode, Sp.getInt(a, "version", 0));
        assertTrue(a.isFinishing());
    }
}
