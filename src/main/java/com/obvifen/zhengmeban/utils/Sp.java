/*
 * Reads and writes single values in one private SharedPreferences file. Each call opens the file
 * by name through the given context; getters return defValue when the key is absent.
 */
package com.obvifen.zhengmeban.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences file "zhengmeban" (token, userId, version, adpicname).
 */
public class Sp {
    private static final String NAME = "zhengmeban";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before it returns.
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }
}
