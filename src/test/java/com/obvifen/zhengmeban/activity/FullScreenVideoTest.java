/*
 * Checks VideoActivity in three ways. With "url" and "id" extras it plays that clip, asks for a
 * login before a like, adds a like on the loopback server and opens the clip's doctor. Without a
 * url it plays a fixed clip in landscape and offers only the way to the main screen. Playback
 * position is kept per clip across a back press. open builds and sets up the activity from the
 * given intent, and serverLikes reads the like count straight from the server, so the test checks
 * the server and not just the toast.
 */
package com.obvifen.zhengmeban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.VideoView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.homepage.DoctorDetailsActivity;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.PostDataUtils;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest extends AppTestBase {

    private static VideoActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), VideoActivity.class)).setup().get();
    }

    private static int serverLikes(String id) throws Exception {
        return new GetJsonDataUtils().getJsonObject(UrlZhengMeBan.ZHENGMEBAN + "/video/" + id).getInt("like");
    }

    @Test
    public void playsTheGivenClipLikesAfterLoginAndOpensItsDoctor() throws Exception {
        VideoActivity a = open(new Intent().putExtra("url", "http://videos.example/v4.mp4").putExtra("id", "v4"));
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        assertEquals("http://videos.example/v4.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // When a clip url is given, the way to the main screen stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_to_main).getVisibility());

        // Before any login, the like tap brings up the login dialog and adds nothing.
        a.findViewById(R.id.iv_want_zuo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDailog);
        String phone = "13900000211";
        // Logs in outside the UI: it requests a code for the phone, then posts the login with the
        // code the server recorded for that phone, passing the activity as postDataLogin's
        // context.
        new PostDataUtils().postData(new ArrayList<>(), UrlZhengMeBan.ZHENGMEBAN + "/vcode?phone=" + phone);
        new PostDataUtils().postDataLogin(a, new ArrayList<>(),
                UrlZhengMeBan.ZHENGMEBAN + "/login?phone=" + phone + "&code=" + server.getCode(phone));
        // The count is read just before the second tap, so the check is for an increase of exactly
        // one.
        int before = serverLikes("v4");
        a.findViewById(R.id.iv_want_zuo).performClick();
        // The like request runs off the main thread, so the test waits for the toast the app shows
        // after a like instead of asserting at once.
        waitFor(() -> "想做+1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, serverLikes("v4"));

        a.findViewById(R.id.iv_to_phone).performClick();
        // peek leaves the intent in place while waiting, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent doctor = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        // The doctor id expected for clip v4 comes from the loopback server's data.
        assertEquals("d2", doctor.getStringExtra("doctorId"));
    }

    @Test
    public void withoutUrlPlaysTheFixedClipAndGoesToMain() {
        VideoActivity a = open(new Intent());
        // Without a url, the screen asks for landscape and plays the fixed clip, and both
        // clip-specific buttons are hidden.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("http://videos.example/0620.mp4",
                shadowOf((VideoView) a.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_want_zuo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_to_phone).getVisibility());
        a.findViewById(R.id.btn_to_main).performClick();
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backedOutClipResumesButAnotherClipStartsAtItsBeginning() {
        VideoActivity first = open(new Intent().putExtra("url", "http://videos.example/v1.mp4").putExtra("id", "v1"));
        ((VideoView) first.findViewById(R.id.videoView)).seekTo(30000);
        first.onBackPressed();
        VideoView other = open(new Intent().putExtra("url", "http://videos.example/v4.mp4").putExtra("id", "v4"))
                .findViewById(R.id.videoView);
        // A different clip starts at 0, so the kept position belongs to v1 alone. Reopening v1
        // then resumes at 30000.
        assertEquals(0, other.getCurrentPosition());
        VideoView again = open(new Intent().putExtra("url", "http://videos.example/v1.mp4").putExtra("id", "v1"))
                .findViewById(R.id.videoView);
        assertEquals(30000, again.getCurrentPosition());
    }
}
