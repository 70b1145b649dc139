package com.obvifen.zhengmeban.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvifen.zhengmeban.AppTestBase;

import java.util.ArrayList;
import java.util.List;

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
