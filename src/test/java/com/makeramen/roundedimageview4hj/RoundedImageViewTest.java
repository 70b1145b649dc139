/*
 * Builds a RoundedImageView from layout attributes and checks that each drawable it takes in
 * becomes a RoundedDrawable carrying those attributes: plain bitmaps, every layer of a
 * LayerDrawable, and the background when mutate_background is set. Further tests draw the view
 * with the gold badge border and check pixels, then turn the badge off and check that the layout's
 * border and padding return.
 */
package com.makeramen.roundedimageview4hj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.ImageView.ScaleType;

import com.huajiao.sdk.hjbase.utils.PreferenceManager;
import com.obvifen.zhengmeban.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * RoundedImageView built from layout attributes hands them to the RoundedDrawable it wraps each image in; its gold
 * badge border keeps the picture showing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundedImageViewTest {

    /**
     * Sets a corner radius of 10px, a 3px border, an oval shape, a general tile mode of repeat
     * with mirror for X only, and the given mutate_background flag.
     */
    private static RoundedImageView view(boolean mutateBackground) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.scaleType, "centerCrop")
                .addAttribute(R.attr.hj_ui_riv_corner_radius, "10px")
                .addAttribute(R.attr.hj_ui_riv_border_width, "3px")
                .addAttribute(R.attr.hj_ui_riv_border_color, "#ff00ff00")
                .addAttribute(R.attr.hj_ui_riv_oval, "true")
                .addAttribute(R.attr.hj_ui_riv_mutate_background, String.valueOf(mutateBackground))
                .addAttribute(R.attr.hj_ui_riv_tile_mode, "repeat")
                .addAttribute(R.attr.hj_ui_riv_tile_mode_x, "mirror")
                .build();
        return new RoundedImageView(RuntimeEnvironment.getApplication(), attrs);
    }

    /**
     * radius is passed in because a test changes it after the view is built. The other values are
     * fixed by view().
     */
    private static void assertCarriesAttributes(Drawable drawable, float radius) {
        assertTrue(drawable instanceof RoundedDrawable);
        RoundedDrawable rounded = (RoundedDrawable) drawable;
        assertEquals(radius, rounded.getCornerRadius(), 0f);
        assertEquals(3f, rounded.getBorderWidth(), 0f);
        // "#ff00ff00" is opaque green, which equals Color.GREEN.
        assertEquals(Color.GREEN, rounded.getBorderColor());
        assertTrue(rounded.isOval());
        assertEquals(ScaleType.CENTER_CROP, rounded.getScaleType());
        // The X attribute overrides the general tile mode, so X reads MIRROR while Y keeps REPEAT.
        assertEquals(Shader.TileMode.MIRROR, rounded.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, rounded.getTileModeY());
    }

    @Test
    public void bitmapBecomesARoundedDrawableWithTheAttributes() {
        RoundedImageView view = view(false);
        view.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertCarriesAttributes(view.getDrawable(), 10f);
        assertEquals(ScaleType.CENTER_CROP, view.getScaleType());
        // After setCornerRadius, getDrawable must report 20, so the view passes attribute changes
        // on to the drawable it already wraps.
        view.setCornerRadius(20f);
        assertCarriesAttributes(view.getDrawable(), 20f);
    }

    @Test
    public void layersAndMutatedBackgroundAreConvertedToo() {
        RoundedImageView view = view(true);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)});
        view.setImageDrawable(layers);
        // The LayerDrawable itself is kept rather than wrapped. Only its layers become
        // RoundedDrawables.
        assertSame(layers, view.getDrawable());
        assertCarriesAttributes(layers.getDrawable(0), 10f);
        assertCarriesAttributes(layers.getDrawable(1), 10f);
        // The background is converted only because view(true) set mutate_background.
        view.setBackground(new ColorDrawable(Color.RED));
        assertCarriesAttributes(view.getBackground(), 10f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goldBorderLeavesThePictureShowingAboveItsBottomBand() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        // Uses PreferenceManager's minimum level for the gold border, so the border is drawn at
        // that level.
        view.setBadge(0, PreferenceManager.getGoldBorderMinBadgeLevelNum(), true);
        view.measure(MeasureSpec.makeMeasureSpec(64, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(64, MeasureSpec.EXACTLY));
        view.layout(0, 0, 64, 64);
        Bitmap shown = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The centre pixel must still be the red picture, so the border does not cover the whole
        // image.
        assertEquals(Color.RED, shown.getPixel(32, 32));
        // The pixel near the bottom, 6 px above the edge, must be the gold colour 0xFFD700.
        assertEquals(Color.rgb(0xFF, 0xD7, 0x00), shown.getPixel(32, 58));
    }

    @Test
    public void badgeWithoutGoldBorderPutsBackTheBorderAndPadding() {
        RoundedImageView view = view(false);
        view.setPadding(4, 4, 4, 4);
        view.setBadge(0, PreferenceManager.getGoldBorderMinBadgeLevelNum(), true);
        // Draws once with the gold badge on, so the badge has been applied before it is turned off
        // again.
        view.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        view.setBadge(0, PreferenceManager.getGoldBorderMinBadgeLevelNum(), false);
        // Turning the badge off must give back the 3px green border and the 4px padding set
        // earlier.
        assertEquals(3f, view.getBorderWidth(), 0f);
        assertEquals(Color.GREEN, view.getBorderColor());
        assertEquals(4, view.getPaddingLeft());
    }
}
