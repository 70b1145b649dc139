package com.makeramen.roundedimageview4hj;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The served RoundedDrawable under the type RoundedImageView checks for. fromBitmap and
 * fromDrawable build this subclass, so the view's attributes reach every converted drawable.
 */
public class RoundedDrawable extends com.makeramen.roundedimageview.RoundedDrawable {

    public RoundedDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            return new RoundedDrawable(bitmap);
        }
        return null;
    }

    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            // mutate() gives this drawable its own layer state, so converting its layers does not
            // change other drawables loaded from the same resource.
            LayerDrawable ld = (LayerDrawable) drawable.mutate();
            for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                ld.setDrawable(i, fromDrawable(ld.getDrawable(i)));
            }
            return ld;
        }
        // A drawable that cannot be drawn into a bitmap is returned as it is.
        Bitmap bm = drawableToBitmap(drawable);
        if (bm != null) {
            return new RoundedDrawable(bm);
        }
        return drawable;
    }
}
