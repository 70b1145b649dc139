// Working replacement of the live SDK's AppConfig (not the real SDK): the app context is the running
// Application, found through android.app.ActivityThread since nothing in the app hands one over.
package com.huajiao.sdk.base.utils;

import android.content.Context;

public class AppConfig {

    private static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("No running application", e);
            }
        }
        return appContext;
    }
}
