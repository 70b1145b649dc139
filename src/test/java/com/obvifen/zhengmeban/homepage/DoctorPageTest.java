/*
 * Checks DoctorDetailsActivity for the doctors d1, d2 and d3 served by the loopback server, and
 * the screens it opens: the case image viewer, the interest page, the map and the rebate page.
 * open starts the page for a doctor id and waits until the name is shown, which marks the server
 * reply as applied. startedByDoctorPage opens d1, clicks one view and returns the intent that
 * click started. start first asserts that the intent targets the expected class, so a wrong target
 * fails on the class name before the activity is built.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.FanLiActivity;
import com.obvifen.zhengmeban.activity.InterestActivity;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest extends AppTestBase {

    private static DoctorDetailsActivity open(String doctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)
                .putExtra("doctorId", doctorId);
        DoctorDetailsActivity a = Robolectric.buildActivity(DoctorDetailsActivity.class, intent).setup().get();
        // A non-empty doctor name is the sign that the page has taken in the server's reply.
        waitFor(() -> ((TextView) a.findViewById(R.id.name_doctor)).getText().length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent startedByDoctorPage(int viewId) {
        DoctorDetailsActivity a = open("d1");
        a.findViewById(viewId).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsDoctorRelatedVideosAndRebateAndCalls() {
        // The token is stored before the page opens so that the page sees it at setup.
        // noRebateNoCaseAndNoLogin runs without one.
        Sp.putString(RuntimeEnvironment.getApplication(), "token", "Bearer t");
        DoctorDetailsActivity a = open("d1");
        assertEquals("王明", text(a, R.id.name_doctor));
        assertEquals("主任医师", text(a, R.id.title_doctor));
        assertEquals("京华整形医院", text(a, R.id.hospital_doctor));
        assertEquals("北京朝阳", text(a, R.id.tv_address));
        // Each tag label is followed by a space, including the last one.
        assertEquals("双眼皮 开眼角 ", text(a, R.id.lable_doctor));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.tagview)).getChildCount());
        ViewGroup related = (ViewGroup) a.findViewById(R.id.header_ll);
        // The related-video row holds one child per video the server lists for d1.
        assertEquals(3, related.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_fanli_do).getVisibility());

        related.getChildAt(0).performClick();
        assertEquals("v1", shadowOf(a).getNextStartedActivity().getStringExtra("VideoId"));
        // The call button asks first in an AlertDialog. Confirming it, then idling, starts an
        // intent whose data is the doctor's tel: number.
        a.findViewById(R.id.call_phone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:01088880001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void noRebateNoCaseAndNoLogin() {
        // d2 has no rebate. Without a token, the login area is hidden and the consult button
        // brings up the login dialog.
        DoctorDetailsActivity d2 = open("d2");
        assertEquals(View.GONE, d2.findViewById(R.id.to_fanli_do).getVisibility());
        assertEquals(View.GONE, d2.findViewById(R.id.ll_is_login).getVisibility());
        d2.findViewById(R.id.ac_doctor_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDailog);
        // d3 has no case images, so the case section is hidden.
        DoctorDetailsActivity d3 = open("d3");
        assertEquals(View.GONE, d3.findViewById(R.id.dcase).getVisibility());
    }

    @Test
    public void doctorWithoutCoordinatesStillShowsVideosAndTags() throws Exception {
        // Edits the shared server's data in place through its private "data" field, where index 2
        // of "doctors" is d3. The finally block restores the address because the server is static
        // and later tests see the same object.
        JSONObject d3 = ((JSONObject) ReflectionHelpers.getField(server, "data")).getJSONArray("doctors").getJSONObject(2);
        String address = d3.getString("address");
        try {
            // With an empty address the page still has to fill the related videos and the tags.
            d3.put("address", "");
            DoctorDetailsActivity a = open("d3");
            assertEquals(3, ((ViewGroup) a.findViewById(R.id.header_ll)).getChildCount());
            assertEquals(2, ((ViewGroup) a.findViewById(R.id.tagview)).getChildCount());
        } finally {
            d3.put("address", address);
        }
    }

    @Test
    public void caseViewerPagesBothImagesAndOpensInterest() {
        // The "one" extra carries the first case image, the before picture.
        Intent intent = startedByDoctorPage(R.id.before);
        assertEquals("http://images.example/case/d1-before.png", intent.getStringExtra("one"));
        ImageLookBigActivity viewer = start(ImageLookBigActivity.class, intent);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_image);
        ViewGroup dots = (ViewGroup) viewer.findViewById(R.id.ll_image);
        View button = viewer.findViewById(R.id.button_image);
        // The viewer pages over the two case images, and the button shows only on the second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.guide_dot_deep, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guide_dot, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The viewer button finishes the viewer and starts InterestActivity, which is then built
        // from that intent.
        assertTrue(viewer.isFinishing());
        InterestActivity interest = start(InterestActivity.class, shadowOf(viewer).getNextStartedActivity());
        // The interest page's title is the first child of the first view under the content frame.
        ViewGroup page = (ViewGroup) ((ViewGroup) interest.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("感兴趣的项目", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void mapShowsTheDoctorsPlaceAndCloses() {
        MapActivity map = start(MapActivity.class, startedByDoctorPage(R.id.to_map));
        String url = shadowOf((WebView) map.findViewById(R.id.map)).getLastLoadedUrl();
        // The url is the assertion message, so a failure shows the full loaded address. The check
        // expects the coordinates with two decimals.
        assertTrue(url, url.contains("mlat=39.90&mlon=116.40"));
        map.findViewById(R.id.iv_break).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void rebatePageLoadsTheRebateAddressAndCloses() {
        FanLiActivity rebate = start(FanLiActivity.class, startedByDoctorPage(R.id.to_fanli_do));
        // The rebate page loads the API base plus "/rebate", so it follows the ZHENGMEBAN value
        // that AppTestBase sets.
        assertEquals(UrlZhengMeBan.ZHENGMEBAN + "/rebate",
                shadowOf((WebView) rebate.findViewById(R.id.my_web_flfgf_five)).getLastLoadedUrl());
        rebate.findViewById(R.id.iv_feed_break).performClick();
        assertTrue(rebate.isFinishing());
    }
}
