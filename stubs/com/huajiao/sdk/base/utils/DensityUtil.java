// Working replacement of the live SDK's DensityUtil (not the real SDK).
package com.huajiao.sdk.base.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
