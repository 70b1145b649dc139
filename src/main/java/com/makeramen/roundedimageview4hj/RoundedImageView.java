/*
 * Displays an image as a RoundedDrawable with a corner radius, border, oval shape and tile modes,
 * and draws a verification or level badge and an optional gold frame over it. The image setters
 * wrap their input through RoundedDrawable.fromDrawable or fromBitmap. Each shape setter stores
 * its value and pushes all settings, through updateAttrs, onto the image drawable and onto the
 * background when mutateBackground is set, then usually redraws. ImageView itself is kept at
 * FIT_XY for every scale type but MATRIX, while the requested type goes to the drawable. setBadge
 * records the badge state and padding, and onDraw paints the overlays.
 */
package com.makeramen.roundedimageview4hj;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.huajiao.base.BitmapUtils;
import com.huajiao.sdk.base.R;
import com.huajiao.sdk.base.utils.AppConfig;
import com.huajiao.sdk.base.utils.DensityUtil;
import com.huajiao.sdk.hjbase.utils.PreferenceManager;

public class RoundedImageView extends ImageView {

    /**
     * Used for both axes unless the tile mode attributes override it.
     */
    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * Position i holds the scale type for android:scaleType value i in the framework's attribute
     * order, so a value of 6 selects CENTER_CROP.
     */
    private static final ScaleType[] sScaleTypeArray = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };
    /**
     * These shape settings are the source of truth; updateAttrs copies all of them onto a
     * RoundedDrawable whenever any one changes.
     */
    private float cornerRadius = 0f;
    private float borderWidth = 0f;
    private ColorStateList borderColor = ColorStateList.valueOf(RoundedDrawable.DEFAULT_BORDER_COLOR);
    private boolean oval = false;
    private boolean mutateBackground = false;
    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;
    private int imageResource;
    /**
     * The image drawable as handed to ImageView, normally the RoundedDrawable produced by the
     * setters, and replaced by its mutated copy once a color filter is applied.
     */
    private Drawable drawable;
    /**
     * Converted to a RoundedDrawable and kept in sync only while mutateBackground is true;
     * otherwise it is passed to ImageView unchanged.
     */
    private Drawable backgroundDrawable;
    /**
     * The requested scale type, which can differ from the one ImageView holds (see setScaleType).
     */
    private ScaleType scaleType;
    private ColorFilter colorFilter = null;
    private boolean hasColorFilter = false;
    /**
     * Set by setColorFilter and never cleared, so from then on every updateAttrs on a
     * RoundedDrawable reapplies the filter.
     */
    private boolean colorFilterDirty = false;

    /**
     * Reads no XML attributes, so every shape field keeps its declared default.
     */
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute reads run after super, so any drawable the superclass set is reshaped by the
     * updateDrawableAttrs call at the end.
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.hj_ui_RoundedImageView, defStyle, 0);

        // The -1 default marks an absent scaleType attribute.
        final int index = a.getInt(R.styleable.hj_ui_RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(sScaleTypeArray[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // getDimensionPixelSize returns whole pixels; the -1 default for a missing attribute is
        // clamped to 0 just below.
        cornerRadius =
                a.getDimensionPixelSize(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_corner_radius,
                        -1);
        borderWidth =
                a.getDimensionPixelSize(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_border_width,
                        -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0f;
        }
        if (borderWidth < 0) {
            borderWidth = 0f;
        }

        // getColorStateList returns null when the attribute is absent, which falls back to the
        // default border color so borderColor is never null.
        borderColor = a.getColorStateList(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_border_color);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(RoundedDrawable.DEFAULT_BORDER_COLOR);
        }

        mutateBackground = a.getBoolean(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_mutate_background, false);
        oval = a.getBoolean(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_oval, false);

        // -2 marks an absent attribute. The shared tile mode is applied first and the per-axis
        // ones then override it; for example, tile_mode 1 with tile_mode_y 2 leaves X on REPEAT
        // and Y on MIRROR.
        final int tileMode = a.getInt(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_tile_mode, -2);
        if (tileMode != -2) {
            setTileModeX(toTileMode(tileMode));
            setTileModeY(toTileMode(tileMode));
        }
        final int tileModeX =
                a.getInt(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_tile_mode_x, -2);
        if (tileModeX != -2) {
            setTileModeX(toTileMode(tileModeX));
        }
        final int tileModeY =
                a.getInt(R.styleable.hj_ui_RoundedImageView_hj_ui_riv_tile_mode_y, -2);
        if (tileModeY != -2) {
            setTileModeY(toTileMode(tileModeY));
        }

        // Converts the background only when mutateBackground was read as true.
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(true);

        // The TypedArray must not be read after this call.
        a.recycle();
    }

    /**
     * Maps 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value yields null.
     */
    private static Shader.TileMode toTileMode(int value) {
        Shader.TileMode tileMode = null;
        switch (value) {
            case 0:
                tileMode = Shader.TileMode.CLAMP;
                break;
            case 1:
                tileMode = Shader.TileMode.REPEAT;
                break;
            case 2:
                tileMode = Shader.TileMode.MIRROR;
                break;
        }
        return tileMode;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after a state change such as pressed, so a state-dependent border color can
        // show.
        invalidate();
    }

    /**
     * Return the current scale type in use by this ImageView.
     */
    @Override
    public ScaleType getScaleType() {
        // Returns the requested type, not the FIT_XY that ImageView may hold.
        return scaleType;
    }

    /**
     * Controls how the image should be resized or moved to match the size of the ImageView. Any
     * scaling or panning will happen within the ImageView's padding.
     *
     * @param scaleType The desired scaling mode.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The assert is only checked when assertions are enabled.
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // For all but MATRIX, ImageView stretches the drawable to the full view bounds, and
            // the real type reaches the RoundedDrawable through updateAttrs.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Wraps and shapes the drawable before ImageView sees it. An OutOfMemoryError is caught
        // and dropped, leaving the view on its previous image.
        try {
            imageResource = 0;
            this.drawable = RoundedDrawable.fromDrawable(drawable);
            updateDrawableAttrs();
            super.setImageDrawable(this.drawable);
        } catch (OutOfMemoryError err) {
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        try {
            imageResource = 0;
            drawable = RoundedDrawable.fromBitmap(bm);
            updateDrawableAttrs();
            super.setImageDrawable(drawable);
        } catch (OutOfMemoryError err) {
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A repeated id is skipped. The other image setters, and a load that runs out of memory,
        // reset imageResource to 0 so the same id can load again.
        if (imageResource != resId) {
            try {
                imageResource = resId;
                drawable = this.loadResourceDrawable();
                updateDrawableAttrs();
                super.setImageDrawable(drawable);
            } catch (OutOfMemoryError err) {
                imageResource = 0;
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // ImageView loads the URI itself; its resulting drawable is then fed back through
        // setImageDrawable to be wrapped and shaped.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    /**
     * Returns null when no Resources are available. A failed lookup is logged and clears
     * imageResource, so the same id can be tried again later.
     */
    private Drawable loadResourceDrawable() {
        Drawable d = null;

        Resources resources = getResources();
        if (resources != null) {
            if (imageResource != 0) {
                try {
                    d = resources.getDrawable(imageResource);
                } catch (Exception e) {
                    Log.w("RoundedImageView", "Unable to find resource: " + imageResource, e);
                    // Don't try again.
                    imageResource = 0;
                }
            }
            d = RoundedDrawable.fromDrawable(d);
        }
        return d;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(Drawable background) {
        // Routes through setBackgroundDrawable so both entry points convert the background the
        // same way.
        setBackgroundDrawable(background);
    }

    private void updateDrawableAttrs() {
        updateAttrs(drawable);
    }

    /**
     * convert is true only when a new background arrives; the shape setters pass false because the
     * stored background is already converted.
     */
    private void updateBackgroundDrawableAttrs(boolean convert) {
        if (mutateBackground) {
            if (convert) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            updateAttrs(backgroundDrawable);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference, so an equal but distinct filter object still counts as a change.
        if (colorFilter != cf) {
            colorFilter = cf;
            hasColorFilter = true;
            colorFilterDirty = true;
            applyColorFilter();
            invalidate();
        }
    }

    private void applyColorFilter() {
        // Only mutate and apply when modifying the colorFilter
        if (drawable != null && colorFilterDirty) {
            // mutate gives this drawable its own state, so the filter does not change other
            // drawables that share the same constant state.
            drawable = drawable.mutate();
            if (hasColorFilter) {
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * The parameter shadows the drawable field; the shape settings go to the parameter.
     */
    private void updateAttrs(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType)
                    .setCornerRadius(cornerRadius)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(borderColor)
                    .setOval(oval)
                    .setTileModeX(tileModeX)
                    .setTileModeY(tileModeY);

            // applyColorFilter works on the image drawable field, not on the drawable passed in.
            applyColorFilter();
        } else if (drawable instanceof LayerDrawable) {
            // loop through layers to and set drawable attrs
            LayerDrawable ld = ((LayerDrawable) drawable);
            // Each layer is shaped in turn, recursing into nested LayerDrawables; other drawable
            // types are left untouched.
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                updateAttrs(ld.getDrawable(i));
            }
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        updateBackgroundDrawableAttrs(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * @return the corner radius.
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * @param resId the desired resource id
     */
    public void setCornerRadiusDimen(int resId) {
        // getDimension converts the dimen resource to pixels as a float.
        setCornerRadius(getResources().getDimension(resId));
    }

    /**
     * @param radius the desired radius
     */
    public void setCornerRadius(float radius) {
        if (cornerRadius != radius) {
            cornerRadius = radius;
            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    /**
     * @return the border width in pixels
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * @param resId the desired resource id
     */
    public void setBorderWidth(int resId) {
        // An int argument is treated as a dimen resource id, so setBorderWidth(2) looks up
        // resource 2, while setBorderWidth(2f) sets 2 pixels.
        setBorderWidth(getResources().getDimension(resId));
    }

    /**
     * @param width the desired width
     */
    public void setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    /**
     * @return the border color
     */
    public int getBorderColor() {
        // Returns only the default color of the state list, not any state-specific color.
        return borderColor.getDefaultColor();
    }

    /**
     * @param borderColor the desired color for canvas border
     */
    public void setBorderColor(int borderColor) {
        setBorderColor(ColorStateList.valueOf(borderColor));
    }

    /**
     * @param colors the desired colors for canvas border
     */
    public void setBorderColor(ColorStateList colors) {
        // borderColor is never null here; a null argument differs from it and is replaced by the
        // default color. The redraw below happens only when a border width is set.
        if (!borderColor.equals(colors)) {
            borderColor = (colors != null) ? colors : ColorStateList.valueOf(RoundedDrawable.DEFAULT_BORDER_COLOR);
            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            if (borderWidth > 0) {
                invalidate();
            }
        }
    }

    /**
     * @param oval true if this RoundedImageView should be oval, rather than round-cornered.
     */
    public void setOval(boolean oval) {
        // Unlike the other setters, this has no equality check, so it always updates and redraws.
        this.oval = oval;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(false);
        invalidate();
    }


    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX != tileModeX) {
            this.tileModeX = tileModeX;
            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    /**
     * @param tileModeY Tile mode for y axis.
     */
    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;
            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    /**
     * Reused on every draw so that onDraw allocates no Rect. The src rects keep left and top at 0.
     */
    private final Rect badgeSrcRect = new Rect();
    private final Rect badgeDstRect = new Rect();
    private final Rect goldSrcRect = new Rect();
    private final Rect goldDstRect = new Rect();

    /**
     * Set by setBadge and read by onDraw on each draw.
     */
    int verifiedType = 0;
    int badgeLevel = 0;
    boolean showGoldBorder = false;

    /**
     * Border width, border color and padding as they were before the gold border replaced them,
     * kept while goldApplied is set so a later badge without it puts them back.
     */
    private boolean goldApplied = false;
    private float plainBorderWidth;
    private ColorStateList plainBorderColor;
    private final Rect plainPadding = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so both overlays land on top of it.
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        // A verification bitmap takes priority over the level badge; when both are null, no badge
        // is drawn.
        Bitmap b = BitmapUtils.getVeriBitmap(verifiedType);
        if (b == null) {
            b = BitmapUtils.getBadgeBitmap(badgeLevel);
        }

        // Drawn before the badge, so the badge appears above the gold frame.
        if (showGoldBorder) {
            drawGoldBorder(badgeLevel, canvas);
        }

        if (b != null) {
            // badge sits in the bottom-right corner, scaled to 1/3.5 of the view
            int w = (int) (getWidth() / 3.5f);
            // For a 140 by 140 view, w and h are 40 and the inset is 4, so the badge covers left
            // 96, top 96, right 136, bottom 136.
            int h = (int) (getHeight() / 3.5f);
            badgeSrcRect.right = b.getWidth();
            badgeSrcRect.bottom = b.getHeight();

            badgeDstRect.top = getHeight() - h - h / 10;
            badgeDstRect.left = getWidth() - w - w / 10;
            badgeDstRect.right = getWidth() - w / 10;
            badgeDstRect.bottom = getHeight() - h / 10;

            canvas.drawBitmap(b, badgeSrcRect, badgeDstRect, null);
        }
    }


    public void setVerified(int type, int badgeLevel) {
        // Passes false for the gold border, so a gold state left by an earlier setBadge is
        // restored.
        setBadge(type, badgeLevel, false);
    }

    public void setBadge(int type, int badgeLevel, boolean showUserlevel) {
        verifiedType = type;
        this.badgeLevel = badgeLevel;
        showGoldBorder = showUserlevel;

        // The 1dp padding is applied only when the gold border qualifies. When it no longer does,
        // the border and padding from before it come back.
        if (showGoldBorder && badgeLevel >= PreferenceManager.getGoldBorderMinBadgeLevelNum()) {
            // The plain border and padding are saved only on the first qualifying call, so
            // repeated gold calls cannot overwrite them with gold values.
            if (!goldApplied) {
                goldApplied = true;
                plainBorderWidth = borderWidth;
                plainBorderColor = borderColor;
                plainPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            }
            // Converts 1 dp to pixels and replaces all four paddings each time.
            int padding = DensityUtil.dip2px(AppConfig.getAppContext(), 1.0f);
            setPadding(padding, padding, padding, padding);
        } else if (goldApplied) {
            goldApplied = false;
            // Restores through the setters so the drawables are reshaped as well.
            setBorderWidth(plainBorderWidth);
            setBorderColor(plainBorderColor);
            setPadding(plainPadding.left, plainPadding.top, plainPadding.right, plainPadding.bottom);
        }

        invalidate();
    }

    private void drawGoldBorder(int badgeLevel, Canvas canvas) {
        // The same threshold as setBadge, read again on each draw.
        if (badgeLevel >= PreferenceManager.getGoldBorderMinBadgeLevelNum()) {
            // The float overload, so this is 2 pixels rather than a resource id. Unchanged values
            // are skipped by the setters' equality checks.
            setBorderWidth(2f);
            setBorderColor(getResources().getColor(R.color.hj_ui_header_gold_color));

            // Decoded from resources on each call, then stretched from the whole bitmap over the
            // whole view, padding included.
            Bitmap bitmap = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_head_gold_bottom_border_small);
            if (bitmap != null) {
                goldSrcRect.left = 0;
                goldSrcRect.top = 0;
                goldSrcRect.right = bitmap.getWidth();
                goldSrcRect.bottom = bitmap.getHeight();
                goldDstRect.top = 0;
                goldDstRect.left = 0;
                goldDstRect.right = getWidth();
                goldDstRect.bottom = getHeight();

                canvas.drawBitmap(bitmap, goldSrcRect, goldDstRect, null);
            }
        }
    }
}
