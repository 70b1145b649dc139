// Library R of the live SDK's base module (a stand-in, not the real SDK's R): only the members RoundedImageView
// uses, with the values com.obvifen.zhengmeban.R gives them.
package com.huajiao.sdk.base;

public final class R {
    public static final class attr {
        public static final int hj_ui_riv_border_color=0x7f010039;
        public static final int hj_ui_riv_border_width=0x7f010038;
        public static final int hj_ui_riv_corner_radius=0x7f010037;
        public static final int hj_ui_riv_mutate_background=0x7f01003a;
        public static final int hj_ui_riv_oval=0x7f01003b;
        public static final int hj_ui_riv_tile_mode=0x7f01003c;
        public static final int hj_ui_riv_tile_mode_x=0x7f01003d;
        public static final int hj_ui_riv_tile_mode_y=0x7f01003e;
    }
    public static final class color {
        public static final int hj_ui_header_gold_color=0x7f09003b;
    }
    public static final class drawable {
        public static final int hj_ui_head_gold_bottom_border_small=0x7f0200a0;
    }
    public static final class styleable {
        public static final int hj_ui_RoundedImageView[]={android.R.attr.scaleType, R.attr.hj_ui_riv_corner_radius, R.attr.hj_ui_riv_border_width, R.attr.hj_ui_riv_border_color, R.attr.hj_ui_riv_mutate_background, R.attr.hj_ui_riv_oval, R.attr.hj_ui_riv_tile_mode, R.attr.hj_ui_riv_tile_mode_x, R.attr.hj_ui_riv_tile_mode_y};
        public static final int hj_ui_RoundedImageView_android_scaleType=0x00000000;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_border_color=0x00000003;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_border_width=0x00000002;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_corner_radius=0x00000001;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_mutate_background=0x00000004;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_oval=0x00000005;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_tile_mode=0x00000006;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_tile_mode_x=0x00000007;
        public static final int hj_ui_RoundedImageView_hj_ui_riv_tile_mode_y=0x00000008;
    }
}
