/*
 * Opens WebActivity with the same zhiboUrl extra the live tab puts in its intent, takes the
 * WebViewClient it sets on its WebView, and calls shouldOverrideUrlLoading directly with the links
 * a page would follow. A link with the app's own scheme carries a JSON arg: "0" finishes the
 * activity, and "1" neither finishes it nor loads another URL. A live link is handed to the live
 * SDK, and what happens next depends on the stored login and on the square API's answer. One test
 * answers that API from its own local HTTP server, reached through the proxy properties.
 */
package com.obvifen.zhengmeban.livestreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huajiao.sdk.hjsquare.SquareApi;
import com.huajiao.sdk.shell.HJSDK;
import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.Sp;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live page as the live tab opens it: its URL, the close link and live links handed to the live SDK. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTestBase {
    /**
     * The liveid in this link, 555, is what the watch intent must carry as liveId.
     */
    private static final String LIVE_LINK = "http://h.huajiao.com/l/index?liveid=555&from=share";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity activity;
    private WebView webView;

    /**
     * Builds and starts the activity, which loads the zhiboUrl extra at once, and returns the
     * client it installed so tests can feed it links.
     */
    private WebViewClient open() {
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("zhiboUrl", "http://live.example/room/1001")).setup().get();
        webView = activity.findViewById(R.id.webView);
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void loadsTheLiveUrlAndClosesOnArgZero() {
        WebViewClient client = open();
        assertEquals("http://live.example/room/1001", shadowOf(webView).getLastLoadedUrl());
        // arg "1" leaves the page open, and the last loaded URL shows that no new load happened.
        client.shouldOverrideUrlLoading(webView, "zhengmeban://call?{\"arg\":\"1\"}");
        assertFalse(activity.isFinishing());
        assertEquals("http://live.example/room/1001", shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "zhengmeban://call?{\"arg\":\"0\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveLinkStartsWatchingWhenLoggedIn() {
        // With both userId and token stored, the SDK goes on to start its watch-live activity. It
        // answers from a thread of its own, hence waitFor before the intent is read.
        Sp.putString(app, "userId", "13800000001");
        Sp.putString(app, "token", "Bearer t");
        open().shouldOverrideUrlLoading(webView, LIVE_LINK);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(HJSDK.ACTION_WATCH_LIVE, watch.getAction());
        assertEquals("555", watch.getStringExtra("liveId"));
        assertEquals("sn1001", watch.getStringExtra("sn"));
        assertEquals("1001", watch.getStringExtra("replayId"));
        assertEquals("ch1001", watch.getStringExtra("channel"));
        assertEquals("us1001", watch.getStringExtra("usign"));
    }

    @Test
    public void liveLinkWhenNoLiveHasTheTagStartsNothing() throws IOException {
        // A second server on a free loopback port answers every request with an empty feeds list.
        // Pointing http.proxyPort at it sends the SDK's requests there instead of to AppServer;
        // AppTestBase sets the port back before the next test.
        HttpServer square = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        square.createContext("/", exchange -> {
            byte[] body = "{\"feeds\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        square.start();
        System.setProperty("http.proxyPort", String.valueOf(square.getAddress().getPort()));
        Sp.putString(app, "token", "Bearer t");
        try {
            open().shouldOverrideUrlLoading(webView, LIVE_LINK);
            // the square API answers on the main looper once its own thread has ended
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getName().startsWith(SquareApi.class.getName())));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            square.stop(0);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void liveLinkWithoutLoginShowsTheRefusal() {
        // No token is stored, so the SDK refuses. The toast appears only after work off the main
        // thread, hence waitFor.
        open().shouldOverrideUrlLoading(webView, LIVE_LINK);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
