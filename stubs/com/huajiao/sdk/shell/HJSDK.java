// Stand-in for the live SDK's entry point (not the real SDK): the live room is not rebuilt; watchLive only
// starts the Intent that names it.
package com.huajiao.sdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huajiao.sdk.shell.exception.HjSdkException;

public class HJSDK {

    public static final String ACTION_WATCH_LIVE = "com.huajiao.sdk.action.WATCH_LIVE";

    public static void watchLive(Activity activity, String userId, String token, Bundle bundle)
            throws HjSdkException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            throw new HjSdkException("Please log in first");
        }
        Intent intent = new Intent(ACTION_WATCH_LIVE);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
