/*
 * Opens VideoDisplayActivity2 for a video id and checks the details it shows, play and pause, full
 * screen, the doctor and related-video links, the login that a like asks for first, the like
 * broadcast to the gridtag action, and the call button. open returns only once the activity's
 * player field is set. The last test makes a tap happen before the details arrive and checks that
 * the player made then is stopped and replaced.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.Sp;
import com.tencent.rtmp.TXLivePlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends AppTestBase {

    private static VideoDisplayActivity2 open(String id, String gridtag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDisplayActivity2.class)
                .putExtra("VideoId", id).putExtra("gridtag", gridtag);
        VideoDisplayActivity2 a = Robolectric.buildActivity(VideoDisplayActivity2.class, intent).setup().get();
        waitFor(() -> a.mLivePlayer != null);
        return a;
    }

    private static int likes(VideoDisplayActivity2 a) {
        String text = ((TextView) a.findViewById(R.id.like_video)).getText().toString();
        // Strips the suffix and parses the rest, so the label must be exactly a number followed by
        // that suffix.
        return Integer.parseInt(text.replace("人想做", ""));
    }

    private static int image(ImageView view) {
        // The resource id the drawable was made from, so the play button's icon can be compared
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsVideoPlaysPausesGoesFullScreenAndOpensDoctorAndRelated() {
        VideoDisplayActivity2 a = open("v1", "likebottom");
        assertEquals("双眼皮手术全过程", ((TextView) a.findViewById(R.id.title_video)).getText().toString());
        assertEquals("王明", ((TextView) a.findViewById(R.id.name_video)).getText().toString());
        assertEquals("京华整形医院", ((TextView) a.findViewById(R.id.experience_doctor)).getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.video_list)).getAdapter().getCount());

        ImageView play = (ImageView) a.findViewById(R.id.iv_bofang);
        View screen = a.findViewById(R.id.ra_one_first_video);
        // The page plays as soon as it opens; a tap on the screen shows no_player while playing,
        // and after a pause the same tap shows player.
        assertTrue(a.mLivePlayer.isPlaying());
        screen.performClick();
        assertEquals(R.drawable.no_player, image(play));
        play.performClick();
        assertFalse(a.mLivePlayer.isPlaying());
        screen.performClick();
        assertEquals(R.drawable.player, image(play));
        play.performClick();
        assertTrue(a.mLivePlayer.isPlaying());

        // Full screen asks for landscape, moves the video view under rlayout and hides sc_video; a
        // second tap returns to portrait and puts the view back under the screen view.
        a.findViewById(R.id.iv_quanping).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertSame(a.findViewById(R.id.rlayout), a.findViewById(R.id.video_view).getParent());
        assertEquals(View.GONE, a.findViewById(R.id.sc_video).getVisibility());
        a.findViewById(R.id.iv_quanping).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertSame(screen, a.findViewById(R.id.video_view).getParent());

        a.findViewById(R.id.to_doctor).performClick();
        Intent doctor = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d1", doctor.getStringExtra("doctorId"));
        ListView related = (ListView) a.findViewById(R.id.video_list);
        // The second related row opens v3.
        related.getAdapter().getView(1, null, related).findViewById(R.id.tovideo).performClick();
        assertEquals("v3", shadowOf(a).getNextStartedActivity().getStringExtra("VideoId"));
    }

    @Test
    public void likeAsksLoginFirstThenCountsAndTellsTheOpenerAndCallDials() {
        List<String> received = new ArrayList<>();
        // Registered on the application context through the same manager the page broadcasts with,
        // for the liketop action the page is opened with.
        BroadCastManager.getInstance().registerReceiver(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("liketop"));
        VideoDisplayActivity2 a = open("v2", "liketop");
        int before = likes(a);

        // Without a token, the like opens the login dialog instead of counting.
        a.findViewById(R.id.iv_want_zuo).performClick();
        LoginDailog login = (LoginDailog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        String phone = "13900000210";
        ((EditText) login.findViewById(R.id.ed_login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_yanzheng).performClick();
        // Requesting a code makes the server keep one for this phone; the test waits for it and
        // types it in.
        waitFor(() -> server.getCode(phone) != null);
        ((EditText) login.findViewById(R.id.ed_login_yanzheng)).setText(server.getCode(phone));
        // Clicking login_cancel here must close the dialog and leave a token stored.
        login.findViewById(R.id.login_cancel).performClick();
        waitFor(() -> !login.isShowing());
        assertFalse(Sp.getString(a, "token", "").isEmpty());

        // With the token stored, the like counts: a toast, a label one higher and the liketop
        // broadcast.
        a.findViewById(R.id.iv_want_zuo).performClick();
        waitFor(() -> !received.isEmpty());
        assertEquals("想做+1", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, likes(a));
        // A fresh page for the same video shows the raised count too, so the like was recorded
        // beyond this page.
        assertEquals(before + 1, likes(open("v2", null)));

        a.findViewById(R.id.ac_video_button).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button starts an ACTION_CALL to the number; idling runs what the
        // click posted before the intent is read.
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01088880001", dial.getDataString());
    }

    @Test
    public void playTappedBeforeTheDetailsLoadLeavesOnePlayerThatPauses() {
        // Built without open, so nothing waits for the player before the tap.
        ActivityController<VideoDisplayActivity2> page = Robolectric.buildActivity(VideoDisplayActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDisplayActivity2.class).putExtra("VideoId", "v5"));
        synchronized (server) { // the details wait until the tap is done
            // Setup and the tap both run inside the lock, so the tap acts on the player that
            // exists before the details arrive.
            page.setup().get().findViewById(R.id.iv_bofang).performClick();
        }
        VideoDisplayActivity2 a = page.get();
        TXLivePlayer early = a.mLivePlayer;
        // When the details arrive, the activity replaces the player; the early one must be stopped
        // and the new one playing.
        waitFor(() -> a.mLivePlayer != early);
        assertFalse(early.isPlaying());
        TXLivePlayer loaded = a.mLivePlayer;
        assertTrue(loaded.isPlaying());
        // A tap now pauses the loaded player without making another one.
        a.findViewById(R.id.iv_bofang).performClick();
        assertSame(loaded, a.mLivePlayer);
        assertFalse(loaded.isPlaying());
    }
}
