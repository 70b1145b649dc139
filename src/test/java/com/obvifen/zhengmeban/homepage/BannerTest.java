/*
 * Opens the main screen and waits until the home banner pager has the server's three pages. It
 * then taps each page in turn and checks the screen and extra that the banner's type leads to: a
 * video id, a live url or an ad page url. tap switches the pager without animation and idles. It
 * then sends a down and an up touch at the banner's centre, idles again and takes the started
 * intent.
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

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.MainFragmentActivity;
import com.obvifen.zhengmeban.livestreaming.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on each home banner (SlideShowView) opens what the banner's type names. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AppTestBase {

    @Test
    public void eachBannerTypeOpensItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        View banners = activity.findViewById(R.id.slideshowView);
        ViewPager pages = banners.findViewById(R.id.viewPager);
        // The adapter is set when the banner data arrives off the main thread, so the wait checks
        // for a non-null adapter as well as three pages.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);

        Intent video = tap(activity, banners, pages, 0);
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("VideoId"));
        Intent live = tap(activity, banners, pages, 1);
        assertEquals(WebActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://live.example/room/1001", live.getStringExtra("zhiboUrl"));
        Intent ad = tap(activity, banners, pages, 2);
        assertEquals(FeedBackActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://www.vendor.example/x/mobile_wap/ad.php", ad.getStringExtra("url"));
    }

    private static Intent tap(MainFragmentActivity activity, View banners, ViewPager pages, int page) {
        // With no smooth scroll, the page changes at once, so the tap lands on that page.
        pages.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // This is the centre of the banner view. It relies on setup having laid out the screen; a
        // zero width would put the tap at x = 0.
        float x = banners.getWidth() / 2f;
        float y = banners.getHeight() / 2f;
        // Both events share the down time t, and the up comes 50 ms later, which makes one short
        // tap.
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling here runs any work the touch posted, so the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
