// Working replacement of the live SDK's square API (not the real SDK): asks the square list of the live server
// (reached through the JVM proxy settings) and answers on the main thread.
package com.huajiao.sdk.hjsquare;

import android.os.Handler;
import android.os.Looper;

import com.huajiao.sdk.hjbase.network.HttpError;
import com.huajiao.sdk.hjbase.network.Request.ModelRequestListener;
import com.huajiao.sdk.hjdata.bean.FocusData;
import com.huajiao.sdk.hjdata.bean.FocusInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SquareApi {

    private static final String SQUARE_LIST = "http://live-sdk.example/square/list";

    public static void getLiveList(final String keyword, final int pageSize, final String page,
                                   final ModelRequestListener<FocusData> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                int errno = -1;
                try {
                    URL url = new URL(SQUARE_LIST + "?keyword=" + URLEncoder.encode(keyword, "UTF-8")
                            + "&pagesize=" + pageSize + "&page=" + page);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    errno = conn.getResponseCode();
                    if (errno != HttpURLConnection.HTTP_OK) {
                        throw new HttpError("HTTP " + errno);
                    }
                    final FocusData data = parse(read(conn.getInputStream()));
                    conn.disconnect();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(data);
                        }
                    });
                } catch (Exception e) {
                    final HttpError error = e instanceof HttpError ? (HttpError) e : new HttpError(e);
                    // errno is the HTTP status when the server refused, -1 for an IO or parse failure.
                    final int code = errno == HttpURLConnection.HTTP_OK ? -1 : errno;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(error, code, error.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static FocusData parse(String body) throws Exception {
        FocusData data = new FocusData();
        JSONArray feeds = new JSONObject(body).getJSONArray("feeds");
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject feed = feeds.getJSONObject(i).getJSONObject("feed");
            JSONObject relay = feeds.getJSONObject(i).getJSONObject("relay");
            FocusInfo info = new FocusInfo();
            info.feed = new FocusInfo.Feed();
            info.feed.sn = feed.getString("sn");
            info.feed.relateid = feed.getString("relateid");
            info.relay = new FocusInfo.Relay();
            info.relay.channel = relay.getString("channel");
            info.relay.usign = relay.getString("usign");
            data.feeds.add(info);
        }
        return data;
    }
}
