package com.obvifen.zhengmeban.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvifen.zhengmeban.AppTestBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PostDataUtils' calls and branches that no screen takes: postImageData, and the answers other than 200. */
@RunWith(RobolectricTestRunner.class)
public class PostDataUtilsTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<NameValuePair> params = new ArrayList<>();
    private final PostDataUtils pd = new PostDataUtils();

    @Test
    public void loginStoresTheBearerTokenThatPostImageDataSends() throws Exception {
        String phone = "13900000023";
        String like = UrlZhengMeBan.ZHENGMEBAN + "/video/v5/like";
        assertFalse(pd.postImageData(params, like, context));
        pd.postData(params, UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.POSTYANZHENGMA + "?phone=" + phone);
        JSONObject jo = pd.postDataLogin(context, params,
                UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.POSTLOGIN + "?phone=" + phone + "&code=" + server.getCode(phone));
        assertEquals("ok", jo.getString("status"));
        assertTrue(Sp.getString(context, "token", "").matches("Bearer \\w+"));
        assertTrue(pd.postImageData(params, like, context));
    }

    /** Answers one request on loopback: 200 with the given headers at once, the body {"status":"ok"} once body counts down. */
    private static String answerLogin(String headers, CountDownLatch body) throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket ss = socket; Socket s = ss.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                while (!in.readLine().isEmpty()) {
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                body.await();
                out.write("{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/api/v1/login?phone=13900000025&code=1";
    }

    @Test
    public void loginTakesTheTokenWhateverTheLengthHeader() throws Exception {
        String[] heads = {"Authorization: Bearer t1\r\nConnection: close\r\n", "Content-Length: 15\r\nAuthorization: Bearer t2\r\n"};
        for (int i = 0; i < heads.length; i++) {
            JSONObject jo = pd.postDataLogin(context, params, answerLogin(heads[i], new CountDownLatch(0)));
            assertEquals("ok", jo.getString("status"));
            assertEquals("Bearer t" + (i + 1), Sp.getString(context, "token", ""));
        }
    }

    @Test
    public void loginReadsItsOwnAnswerWhileAnotherCallRuns() throws Exception {
        CountDownLatch body = new CountDownLatch(1);
        String url = answerLogin("Authorization: Bearer mine\r\nContent-Length: 15\r\n", body);
        Thread login = new Thread(() -> new PostDataUtils().postDataLogin(context, params, url));
        login.start();
        // the login has its answer's headers and waits for the body
        waitFor(() -> Arrays.stream(login.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("EntityUtils")));
        assertNull(pd.postData(params, UrlZhengMeBan.ZHENGMEBAN + "/nothing"));
        body.countDown();
        login.join(10000);
        assertEquals("Bearer mine", Sp.getString(context, "token", ""));
    }

    @Test
    public void answersOtherThan200GiveNullOrFalse() {
        String api = UrlZhengMeBan.ZHENGMEBAN;
        assertNull(pd.postData(params, api + "/nothing"));
        assertNull(pd.postArrayData(params, api + "/search/nothing/x"));
        assertFalse(pd.postWantoData(params, api + "/video/v5/like", "Bearer wrong"));
        assertNull(pd.postDataLogin(context, params, api + UrlZhengMeBan.POSTLOGIN + "?phone=13900000024&code=0"));
        assertEquals("", Sp.getString(context, "token", ""));
    }
}
