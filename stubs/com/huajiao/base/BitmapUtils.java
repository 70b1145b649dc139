// Stand-in for the live SDK's BitmapUtils (not the real SDK): the SDK's badge art is not here, so each known
// verified type and badge level gets a small solid square of its own colour.
package com.huajiao.base;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huajiao.sdk.hjbase.utils.PreferenceManager;

public class BitmapUtils {

    /** Verified types 1 and 2; 0 (not verified) and any other type have no bitmap. */
    private static final int[] VERI_COLORS = {Color.BLUE, Color.rgb(255, 140, 0)};
    /** Badge levels 1 to MAX_BADGE_LEVEL; 0 (no badge) and any other level have no bitmap. */
    private static final int MAX_BADGE_LEVEL = 10;

    private static final Bitmap[] veriBitmaps = new Bitmap[VERI_COLORS.length];
    private static final Bitmap[] badgeBitmaps = new Bitmap[MAX_BADGE_LEVEL];

    public static Bitmap getVeriBitmap(int type) {
        if (type < 1 || type > VERI_COLORS.length) {
            return null;
        }
        if (veriBitmaps[type - 1] == null) {
            veriBitmaps[type - 1] = solid(VERI_COLORS[type - 1]);
        }
        return veriBitmaps[type - 1];
    }

    public static Bitmap getBadgeBitmap(int level) {
        if (level < 1 || level > MAX_BADGE_LEVEL) {
            return null;
        }
        if (badgeBitmaps[level - 1] == null) {
            // Gold-border levels get a gold badge, the levels below a grey one.
            boolean gold = level >= PreferenceManager.getGoldBorderMinBadgeLevelNum();
            badgeBitmaps[level - 1] = solid(gold ? Color.rgb(255, 200, 0) : Color.GRAY);
        }
        return badgeBitmaps[level - 1];
    }

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
