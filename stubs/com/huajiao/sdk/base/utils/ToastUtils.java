// Working replacement of the live SDK's toast helper (not the real SDK).
package com.huajiao.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
