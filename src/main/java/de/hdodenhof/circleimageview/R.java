package de.hdodenhof.circleimageview;

/**
 * The library R that the circleimageview 2.1.0 classes read (the AAR ships none). It holds the
 * app R's values for the members those classes use.
 */
public final class R {
    public static final class styleable {
        public static final int[] CircleImageView = {com.obvifen.zhengmeban.R.attr.civ_border_width, com.obvifen.zhengmeban.R.attr.civ_border_color, com.obvifen.zhengmeban.R.attr.civ_border_overlay, com.obvifen.zhengmeban.R.attr.civ_fill_color};
        public static final int CircleImageView_civ_border_color = com.obvifen.zhengmeban.R.styleable.CircleImageView_civ_border_color;
        public static final int CircleImageView_civ_border_overlay = com.obvifen.zhengmeban.R.styleable.CircleImageView_civ_border_overlay;
        public static final int CircleImageView_civ_border_width = com.obvifen.zhengmeban.R.styleable.CircleImageView_civ_border_width;
        public static final int CircleImageView_civ_fill_color = com.obvifen.zhengmeban.R.styleable.CircleImageView_civ_fill_color;
    }
}
