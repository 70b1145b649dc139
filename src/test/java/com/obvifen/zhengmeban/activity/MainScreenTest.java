/*
 * Opens MainFragmentActivity and clicks the two tabs in turn. After each click the test checks
 * that the pager moves to page 0 or 1 and that the fragment at that index is the home or live
 * fragment. The current tab's text must take text_color while the other takes text_color_moren.
 * Each click is followed by an idle of the main looper, so that posted pager and color updates
 * have run before the asserts.
 */
package com.obvifen.zhengmeban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.homepage.OneFragmentUsingGridView;
import com.obvifen.zhengmeban.livestreaming.TwoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's tab bar switches its pager between the home tab and the live tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchThePagerAndMarkTheCurrentTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        TextView home = a.findViewById(R.id.m_zhuye_text);
        TextView live = a.findViewById(R.id.m_zhibo_text);
        // Both colors are read from the app's resources, so the checks follow the resource values
        // rather than fixed numbers.
        int current = a.getResources().getColor(R.color.text_color);
        int other = a.getResources().getColor(R.color.text_color_moren);
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof OneFragmentUsingGridView);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(current, home.getCurrentTextColor());

        a.findViewById(R.id.m_zhibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The fragment at index 1 is checked only after the switch to the live tab.
        assertTrue(a.getSupportFragmentManager().getFragments().get(1) instanceof TwoFragment);
        assertEquals(current, live.getCurrentTextColor());
        assertEquals(other, home.getCurrentTextColor());

        // Switching back to home checks that both colors swap back, not just the current one.
        a.findViewById(R.id.m_zhuye).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(current, home.getCurrentTextColor());
        assertEquals(other, live.getCurrentTextColor());
    }
}
