/*
 * Blocking HTTP POST helpers built on Apache HttpClient. Each sends the given parameters
 * form-encoded in UTF-8 and turns any exception into a log entry, so the caller gets null or false
 * instead. postData and postArrayData parse a 200 body as a JSON object or array. postImageData
 * and postWantoData report only whether the status was 200 and send an Authorization header.
 * postDataLogin also saves the response's Authorization header in Sp as "token", which
 * postImageData later reads. Every call overwrites the shared httpRequest and httpResponse fields,
 * so one instance should not run two calls at once, and calls must stay off Android's main thread.
 */
package com.obvifen.zhengmeban.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostDataUtils {
    /**
     * Each call replaces this field with its own request.
     */
    private HttpPost httpRequest = null;
    private HttpResponse httpResponse;

    /**
     * 描述：用于一些对数据量不大，不需要显示图片的操作（list为参数：eg:“userID”:"phone",String url为访问的后台地址
     * ）
     */
    public JSONObject postData(List<NameValuePair> params, String url) {
        httpRequest = new HttpPost(url);
        JSONObject jo = null;
        try {
            // Builds a body such as phone=... ; the encoding step can throw, and that exception is
            // caught below.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // A new client is created for every call and shut down after the response is handled.
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // Turns off the Expect: 100-continue handshake, so the body is sent right after the
            // headers.
            httpParams.setParameter("http.protocol.expect-continue", false);
            httpResponse = httpClient.execute(httpRequest);
            // Any status other than 200, including other 2xx codes, is only logged and leaves jo
            // null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                // A body that is not a JSON object throws JSONException, which the catch turns
                // into a null return.
                jo = new JSONObject(strResult);
            } else {
                Log.v("code", Integer
                        .toString(httpResponse.getStatusLine().getStatusCode()));

            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("TAG", "" + e);

        }
        return jo;

    }

    public boolean postImageData(List<NameValuePair> params, String url, Context context) {
        httpRequest = new HttpPost(url);
        boolean isOk = false;
        // With no saved token the default "" is used, so the header goes out with an empty value.
        String token = Sp.getString(context,"token","");
        httpRequest.setHeader("Authorization", token);

        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter("http.protocol.expect-continue", false);
            httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                isOk = true;

            } else {
                isOk = false;
            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("TAG", "" + e);

        }
        return isOk;

    }

    /**
     * Same as postImageData, except the caller supplies the token directly.
     */
    public boolean postWantoData(List<NameValuePair> params, String url, String token) {
        httpRequest = new HttpPost(url);
        boolean isOk = false;
        httpRequest.setHeader("Authorization", token);

        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter("http.protocol.expect-continue", false);
            httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                isOk = true;

            } else {

                isOk = false;
            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("TAG", "" + e);

        }
        return isOk;

    }

    /*
     * 用于一些对数据量不大，不需要显示图片的操作（list为参数：eg:“userID”:"phone",String url为访问的后台地址
     * ）
     */
    public JSONArray postArrayData(List<NameValuePair> params, String url) {
        httpRequest = new HttpPost(url);
        JSONArray jo = null;
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter("http.protocol.expect-continue", false);
            httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                // A body whose top level is an object rather than an array fails here, and the
                // method returns null.
                jo = new JSONArray(strResult);
            } else {
                Log.v("code", Integer
                        .toString(httpResponse.getStatusLine().getStatusCode()));

            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("TAG", "" + e);

        }
        return jo;

    }

    /*
     * 登录请求：成功时从响应头中截取token并保存到Sp
     */
    public JSONObject postDataLogin(Context con, List<NameValuePair> params,
                                    String url) {
        httpRequest = new HttpPost(url);
        JSONObject jo = null;
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter("http.protocol.expect-continue", false);
            httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                // getFirstHeader returns null when the header is missing; the NullPointerException
                // on the next line is caught, so the method returns null even for a 200 response.
                Header header = httpResponse.getFirstHeader("Authorization");
                String token = header.getValue();
                // The token is saved before the body is parsed, so it is kept even if the body is
                // not valid JSON.
                Sp.putString(con, "token", token);
                jo = new JSONObject(strResult);

            } else {
                Log.v("code", Integer
                        .toString(httpResponse.getStatusLine().getStatusCode()));

            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("TAG", "" + e);

        }
        return jo;

    }

    /**
     * Posts to a script on localhost and returns the raw body; a non-200 status or an IOException
     * gives an empty string.
     */
    public String callPHPScript(String scriptName,
                                List<NameValuePair> parameters) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://localhost/" + scriptName);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            HttpResponse response = httpClient.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                String line = "";
                // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
                while ((line = rd.readLine()) != null) {
                    stringBuilder.append(line);
                }
                rd.close();

            } else
                System.out.println("DB: Error executing script !");
            httpClient.getConnectionManager().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("DB: Result: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

}
