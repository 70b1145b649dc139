/*
 * Checks the splash BaseActivity as the launcher starts it. It downloads an ad image from the
 * server, saves its path under "adpicname", and shows it with a countdown. Then it opens the
 * guide, or the main screen when the stored "version" matches the current versionCode. Timing is
 * driven by idleFor, which moves the shadow clock. savedAd uses waitFor because the download runs
 * on the app's own threads. launched returns the controller for tests that must pause, stop and
 * destroy the splash, and launch returns only the activity.
 */
package com.obvifen.zhengmeban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash (BaseActivity), started by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

    private static Activity launch() {
        return launched().get();
    }

    private static ActivityController<BaseActivity> launched() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BaseActivity.class);
        return Robolectric.buildActivity(BaseActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String savedAd(Activity a) {
        // The empty default stands for nothing saved yet, so this waits until the path is
        // non-empty.
        waitFor(() -> !Sp.getString(a, "adpicname", "").isEmpty());
        return Sp.getString(a, "adpicname", "");
    }

    @Test
    public void firstLaunchShowsDownloadedAdWithCountdownAndSkipOpensGuide() {
        Activity a = launch();
        ImageView image = a.findViewById(R.id.iv_base);
        waitFor(() -> image.getDrawable() != null);
        String ad = savedAd(a);
        assertTrue(new File(ad).length() > 0);
        // After 2000 ms the image comes from the saved file and the countdown reads 5秒. One more
        // second brings it to 4秒, so the count drops by one each second.
        idleFor(2000);
        assertEquals(ad, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        TextView count = a.findViewById(R.id.count_text);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("5秒", count.getText().toString());
        idleFor(1000);
        assertEquals("4秒", count.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.skip_text).performClick();
        assertEquals(GuildActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Six more seconds pass after the skip with no second start, so an ended countdown does
        // not also open a screen once the user has skipped.
        idleFor(6000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withVersionStoredTheCountdownEndsOnTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Sp.putInt(app, "version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        Activity a = launch();
        savedAd(a);
        // Two seconds before the countdown shows plus five one-second steps put the move at about
        // 7000 ms. Idling to 6900 and then 7100 brackets it.
        idleFor(6900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idleFor(200);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withServerDownNothingIsSavedAndTheGuideOpensAfterTwoSeconds() {
        // Points the app at a loopback port where its requests fail, as with the server down.
        UrlZhengMeBan.ZHENGMEBAN = "http://127.0.0.1:1/api/v1";
        Activity a = launch();
        // Without an ad, the guide opens between 1900 and 2100 ms, the countdown never shows and
        // no path is saved.
        idleFor(1900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idleFor(200);
        assertEquals(GuildActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.count_text).getVisibility());
        assertEquals("", Sp.getString(a, "adpicname", ""));
    }

    @Test
    public void backBeforeOrDuringTheCountdownOpensNothingLater() {
        // At 0 ms the back press comes before the countdown shows, and at 2500 ms it comes during
        // it. After a full destroy, 8000 ms pass, beyond both the 2 s and 7 s points, and no
        // screen may start.
        for (long shown : new long[] {0, 2500}) {
            ActivityController<BaseActivity> splash = launched();
            savedAd(splash.get());
            idleFor(shown);
            splash.get().onBackPressed();
            splash.pause().stop().destroy();
            idleFor(8000);
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        }
    }
}
