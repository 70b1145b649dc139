/*
 * Starts FeedBackActivity with a url extra and checks that its WebView loads that url, that the
 * chrome client hides the progress bar at 100 and shows it with the given value below that, and
 * how the web view client handles links. A page under the base url is loaded in the WebView and
 * reported as handled. The close-scheme, mailto and tel links all return false, and of the links
 * tried only a close link whose arg is 0 finishes the activity.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page (FeedBackActivity) started as the home tab's consult button starts it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends AppTestBase {
    /**
     * ADVISORY is a page under this base url.
     */
    private static final String URL = "http://www.vendor.example/x/mobile_wap/";
    private static final String ADVISORY = URL + "advisory.php";

    @Test
    public void loadsThePageWithProgressAndItsCloseLinkCloses() {
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("url", URL)).setup().get();
        WebView web = activity.findViewById(R.id.my_web_flfgf_five);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        ProgressBar bar = activity.findViewById(R.id.myProgressBar);
        // The chrome client's callback is called directly with 100 first and then 40, so both the
        // hide and the show branch run; 40 must also become the bar's progress.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // True means the client took the url itself, and the last loaded url shows that it loaded
        // the url into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ADVISORY));
        assertEquals(ADVISORY, shadowOf(web).getLastLoadedUrl());
        // The close link with arg 1 returns false and leaves the activity open; isFinishing is
        // checked only after the mailto and tel links too.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhengmeban://close?{\"arg\":\"1\"}"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@vendor.example"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:01088880001"));
        assertFalse(activity.isFinishing());
        // Only arg 0 finishes the activity; the return value is not checked here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhengmeban://close?{\"arg\":\"0\"}");
        assertTrue(activity.isFinishing());
    }
}
