// Stand-in for the live SDK's PreferenceManager (not the real SDK): a fixed gold-border level stands in for the
// SDK's stored setting.
package com.huajiao.sdk.hjbase.utils;

public class PreferenceManager {

    /** Badge levels from 5 up get the gold border. */
    public static int getGoldBorderMinBadgeLevelNum() {
        return 5;
    }
}
