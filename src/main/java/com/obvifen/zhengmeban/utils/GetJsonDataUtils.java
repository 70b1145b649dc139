package com.obvifen.zhengmeban.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET requests that parse the answer as JSON. Each returns null when the request or the parse
 * fails. HttpURLConnection follows the JVM's proxy settings.
 */
public class GetJsonDataUtils {

    public JSONObject getJsonObject(String url) {
        try {
            return new JSONObject(get(url, null));
        } catch (Exception e) {
            Log.e("TAG", "" + e);
            return null;
        }
    }

    public JSONArray getJsonArray(String url) {
        return getIteamJsonArray(url, null);
    }

    /**
     * Asks for the items "start-end" of a list (1-based, inclusive) with the header
     * "Range: items=start-end", or for the whole list when range is null.
     */
    public JSONArray getIteamJsonArray(String url, String range) {
        try {
            return new JSONArray(get(url, range));
        } catch (Exception e) {
            Log.e("TAG", "" + e);
            return null;
        }
    }

    private String get(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (range != null) {
                conn.setRequestProperty("Range", "items=" + range);
            }
            // getInputStream throws for an error status, so only a successful answer is read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }
}
