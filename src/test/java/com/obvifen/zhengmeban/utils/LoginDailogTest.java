/*
 * Opens the login dialog the way a user without a token does, by tapping the live tab's call
 * button, and drives it against the loopback server. One test requests a code for a phone number,
 * submits a wrong code and then the right one, checks what is stored in Sp, and runs the code
 * button's countdown to its end. The other gives phone numbers that fail the dialog's checks and
 * expects a toast for each and no code sent.
 */
package com.obvifen.zhengmeban.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.MainFragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The login dialog as the live tab's call button opens it without a token. */
@RunWith(RobolectricTestRunner.class)
public class LoginDailogTest extends AppTestBase {
    private Activity main;
    private LoginDailog dialog;

    private void open() {
        main = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).setup().get();
        main.findViewById(R.id.m_zhibo).performClick();
        main.findViewById(R.id.f_two_button).performClick();
        dialog = (LoginDailog) ShadowDialog.getLatestDialog();
    }

    private Button codeButton() {
        return dialog.findViewById(R.id.btn_login_yanzheng);
    }

    private void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Returns an empty string for a key never stored, which these tests read as not logged in.
     */
    private String sp(String key) {
        return Sp.getString(main, key, "");
    }

    @Test
    public void codeThenLoginStoresTokenAndUserId() throws InterruptedException {
        open();
        String phone = "13800000002";
        type(R.id.ed_login_phone, phone);
        codeButton().performClick();
        // The server keeps the code it sent for each phone, so the test can read it back.
        waitFor(() -> server.getCode(phone) != null);
        // The label turns into a seconds countdown at once; either 60 or 59 passes, depending on
        // whether a tick has already run.
        assertTrue(codeButton().getText().toString().matches("(60|59)秒"));

        // Picks a code that differs from the real one: if the server sent 0000 this types 0001,
        // otherwise 0000.
        type(R.id.ed_login_yanzheng, server.getCode(phone).equals("0000") ? "0001" : "0000");
        dialog.findViewById(R.id.login_cancel).performClick();
        // The rejected answer is logged under the tag code, so the wait ends once that entry
        // appears; the sleep and idle then let any main-thread update run before Sp is read.
        waitFor(() -> !ShadowLog.getLogsForTag("code").isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", sp("token"));
        assertEquals("", sp("userId"));
        assertTrue(dialog.isShowing());

        type(R.id.ed_login_yanzheng, server.getCode(phone));
        dialog.findViewById(R.id.login_cancel).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(sp("token").startsWith("Bearer "));
        assertEquals(phone, sp("userId"));

        // Moves the main looper's clock on by 60 seconds, so the countdown ends and the button
        // shows its retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", codeButton().getText().toString());
    }

    @Test
    public void badPhonesGiveTheirToastAndSendNothing() throws InterruptedException {
        open();
        assertFalse(codeButton().isEnabled());
        // The cases are an empty field, a number too short, and eleven digits that do not start
        // with 1, each paired with the toast it must give.
        String[][] cases = {{"", "请输入手机号!"}, {"1380000", "请输入正确的手机号!"}, {"23800000003", "请输入正确的手机号!"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(R.id.ed_login_phone, c[0]);
            codeButton().performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Leaves time for any request that a click might have started; the unchanged label and the
        // lack of a stored code for every case show that none was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", codeButton().getText().toString());
        for (String[] c : cases) {
            assertNull(server.getCode(c[0]));
        }
    }
}
