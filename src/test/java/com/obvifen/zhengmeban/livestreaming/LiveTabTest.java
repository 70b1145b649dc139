/*
 * Drives the main screen's live tab against the loopback server from AppTestBase. Each test opens
 * MainFragmentActivity, switches to the live tab and waits until its fields show the server's
 * /live data, then clicks the tab's views and checks the intents started, the dialogs shown and
 * the views' visibility. Switching to the home tab and back makes the live tab ask the server
 * again, which is how the tests force a reload. Some tests point UrlZhengMeBan.ZHENGMEBAN at a
 * closed port to make requests fail; AppTestBase's @Before sets it back for the next test.
 */
package com.obvifen.zhengmeban.livestreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.FanLiActivity;
import com.obvifen.zhengmeban.activity.MainFragmentActivity;
import com.obvifen.zhengmeban.homepage.DoctorDetailsActivity;
import com.obvifen.zhengmeban.homepage.VideoDisplayActivity2;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The live tab of the main screen: /live data, its buttons and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    /**
     * The request runs on a thread of the app's own, so one idle of the main looper is not enough.
     * waitFor keeps idling until the name field shows the server's value, so every later assertion
     * sees a filled tab.
     */
    private void openLiveTab() {
        main = Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class))
                .setup().get();
        main.findViewById(R.id.m_zhibo).performClick();
        waitFor(() -> text(R.id.tv_name_two).equals("王明"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent of the activity the click started, or null when it started none.
     * getNextStartedActivity also removes that intent from the queue, so each call sees only the
     * start made by its own click.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsNextLiveAndOpensItsScreens() {
        openLiveTab();
        assertEquals("双眼皮直播答疑", text(R.id.f_two_synopsis));
        assertEquals("30", text(R.id.f_two_wantto));
        assertEquals("双眼皮手术全过程", text(R.id.title_two));
        assertEquals("12人想做", text(R.id.like_two));
        assertEquals(2, ((ListView) main.findViewById(R.id.m_f_two_ls)).getAdapter().getCount());
        // With the doctor d1 that the server's data names, the rebate entry is shown;
        // reloadHidesTheRebateOfADoctorWithout checks the opposite case.
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_fanli).getVisibility());

        assertEquals(FanLiActivity.class.getName(), click(R.id.to_fanli).getComponent().getClassName());
        Intent video = click(R.id.to_video);
        assertEquals(VideoDisplayActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("VideoId"));
        Intent doctor = click(R.id.fragment_two_synopsis);
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d1", doctor.getStringExtra("doctorId"));

        // With a token stored, the live image opens the live page instead of the login dialog. The
        // call button starts no activity and asks for confirmation in an AlertDialog instead.
        Sp.putString(app, "token", "Bearer t");
        Intent live = click(R.id.f_two_image);
        assertEquals(WebActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://live.example/room/1001", live.getStringExtra("zhiboUrl"));
        assertNull(click(R.id.f_two_button));
        assertEquals("是否拨打客服咨询电话？",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void callAndLiveImageAskForLoginWithoutToken() {
        openLiveTab();
        for (int id : new int[] {R.id.f_two_button, R.id.f_two_image}) {
            // Resetting before each click makes getLatestDialog refer only to the dialog that this
            // click opened, not to one left over from the previous id.
            ShadowDialog.reset();
            assertNull(click(id));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDailog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void reloadHidesTheRebateOfADoctorWithout() throws Exception {
        openLiveTab();
        // Edits the server's in-memory data through its private field, so the next /live answer
        // names doctor d2. The finally block puts d1 back, because the server is static and shared
        // by every later test.
        JSONObject next = ((JSONObject) ReflectionHelpers.getField(server, "data")).getJSONObject("live").getJSONObject("next");
        next.put("doctor", "d2");
        try {
            // Leaving the tab and coming back makes it request /live again; the wait ends when the
            // new doctor's name appears.
            main.findViewById(R.id.m_zhuye).performClick();
            main.findViewById(R.id.m_zhibo).performClick();
            waitFor(() -> text(R.id.tv_name_two).equals("李华"));
        } finally {
            next.put("doctor", "d1");
        }
        assertEquals(View.GONE, main.findViewById(R.id.to_fanli).getVisibility());
        assertEquals(2, ((ListView) main.findViewById(R.id.m_f_two_ls)).getAdapter().getCount());
    }

    @Test
    public void headerVideoAndCallBeforeTheFirstResponseStartNothing() {
        // Nothing listens on port 1, so the tab never gets a first response and the clicks below
        // run before any live data exists.
        UrlZhengMeBan.ZHENGMEBAN = "http://127.0.0.1:1/api/v1";
        Sp.putString(app, "token", "Bearer t");
        main = Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class))
                .setup().get();
        main.findViewById(R.id.m_zhibo).performClick();
        assertNull(click(R.id.to_video));
        // Confirming the call dialog with its positive button must start no activity either while
        // no data has arrived.
        click(R.id.f_two_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedRequestKeepsWhatTheTabShowed() throws InterruptedException {
        openLiveTab();
        // Clearing the log makes the wait below see only this reload's failure, which
        // GetJsonDataUtils logs under TAG.
        ShadowLog.clear();
        UrlZhengMeBan.ZHENGMEBAN = "http://127.0.0.1:1/api/v1";
        main.findViewById(R.id.m_zhuye).performClick();
        main.findViewById(R.id.m_zhibo).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("TAG").isEmpty());
        // The sleep and the idle give any main-thread update that the failed request posts a
        // chance to run before the fields are checked. The tab must still show the first
        // response's values.
        Thread.sleep(100);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("王明", text(R.id.tv_name_two));
        assertEquals("双眼皮手术全过程", text(R.id.title_two));
        assertEquals(2, ((ListView) main.findViewById(R.id.m_f_two_ls)).getAdapter().getCount());
    }
}
