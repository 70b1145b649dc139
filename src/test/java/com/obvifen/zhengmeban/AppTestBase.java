package com.obvifen.zhengmeban;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/** Does the host's part for the tests: the server replacement on loopback, and the app pointed at it. */
public abstract class AppTestBase {
    protected static AppServer server;

    @Before
    public void pointAppAtServer() throws IOException {
        // The support library keeps one LocalBroadcastManager per process: screens left open by earlier tests
        // must not get this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        if (server == null) {
            server = AppServer.start();
        }
        UrlZhengMeBan.ZHENGMEBAN = server.getApiBase();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Runs the main looper, then again until the condition holds: the app asks its server on threads of its own. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
