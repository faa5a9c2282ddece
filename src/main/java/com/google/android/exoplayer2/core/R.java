package com.google.android.exoplayer2.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 2130968635;
        public static final int font = 2130969245;
        public static final int fontProviderAuthority = 2130969247;
        public static final int fontProviderCerts = 2130969248;
        public static final int fontProviderFetchStrategy = 2130969250;
        public static final int fontProviderFetchTimeout = 2130969251;
        public static final int fontProviderPackage = 2130969252;
        public static final int fontProviderQuery = 2130969253;
        public static final int fontProviderSystemFontFamily = 2130969254;
        public static final int fontStyle = 2130969255;
        public static final int fontVariationSettings = 2130969256;
        public static final int fontWeight = 2130969257;
        public static final int lStar = 2130969444;
        public static final int nestedScrollViewStyle = 2130969736;
        public static final int queryPatterns = 2130969870;
        public static final int shortcutMatchRequired = 2130969971;
        public static final int ttcIndex = 2130970313;

        private attr() {}
    }

    public static final class color {
        public static final int androidx_core_ripple_material_light = 2131099677;
        public static final int androidx_core_secondary_text_default_material_light = 2131099678;
        public static final int notification_action_color_filter = 2131100684;
        public static final int notification_icon_bg_color = 2131100685;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int compat_notification_large_icon_max_height = 2131165284;
        public static final int compat_notification_large_icon_max_width = 2131165285;
        public static final int notification_action_icon_size = 2131166477;
        public static final int notification_action_text_size = 2131166478;
        public static final int notification_big_circle_margin = 2131166479;
        public static final int notification_content_margin_start = 2131166480;
        public static final int notification_large_icon_height = 2131166481;
        public static final int notification_large_icon_width = 2131166482;
        public static final int notification_main_column_padding_top = 2131166483;
        public static final int notification_media_narrow_margin = 2131166484;
        public static final int notification_right_icon_size = 2131166485;
        public static final int notification_right_side_padding_top = 2131166486;
        public static final int notification_small_icon_background_padding = 2131166487;
        public static final int notification_small_icon_size_as_large = 2131166488;
        public static final int notification_subtext_size = 2131166489;
        public static final int notification_top_pad = 2131166490;
        public static final int notification_top_pad_large_text = 2131166491;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231371;
        public static final int notification_bg = 2131231372;
        public static final int notification_bg_low = 2131231373;
        public static final int notification_bg_low_normal = 2131231374;
        public static final int notification_bg_low_pressed = 2131231375;
        public static final int notification_bg_normal = 2131231376;
        public static final int notification_bg_normal_pressed = 2131231377;
        public static final int notification_icon_background = 2131231378;
        public static final int notification_template_icon_bg = 2131231380;
        public static final int notification_template_icon_low_bg = 2131231381;
        public static final int notification_tile_bg = 2131231382;
        public static final int notify_panel_notification_icon_bg = 2131231383;

        private drawable() {}
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131427348;
        public static final int accessibility_custom_action_0 = 2131427349;
        public static final int accessibility_custom_action_1 = 2131427350;
        public static final int accessibility_custom_action_10 = 2131427351;
        public static final int accessibility_custom_action_11 = 2131427352;
        public static final int accessibility_custom_action_12 = 2131427353;
        public static final int accessibility_custom_action_13 = 2131427354;
        public static final int accessibility_custom_action_14 = 2131427355;
        public static final int accessibility_custom_action_15 = 2131427356;
        public static final int accessibility_custom_action_16 = 2131427357;
        public static final int accessibility_custom_action_17 = 2131427358;
        public static final int accessibility_custom_action_18 = 2131427359;
        public static final int accessibility_custom_action_19 = 2131427360;
        public static final int accessibility_custom_action_2 = 2131427361;
        public static final int accessibility_custom_action_20 = 2131427362;
        public static final int accessibility_custom_action_21 = 2131427363;
        public static final int accessibility_custom_action_22 = 2131427364;
        public static final int accessibility_custom_action_23 = 2131427365;
        public static final int accessibility_custom_action_24 = 2131427366;
        public static final int accessibility_custom_action_25 = 2131427367;
        public static final int accessibility_custom_action_26 = 2131427368;
        public static final int accessibility_custom_action_27 = 2131427369;
        public static final int accessibility_custom_action_28 = 2131427370;
        public static final int accessibility_custom_action_29 = 2131427371;
        public static final int accessibility_custom_action_3 = 2131427372;
        public static final int accessibility_custom_action_30 = 2131427373;
        public static final int accessibility_custom_action_31 = 2131427374;
        public static final int accessibility_custom_action_4 = 2131427375;
        public static final int accessibility_custom_action_5 = 2131427376;
        public static final int accessibility_custom_action_6 = 2131427377;
        public static final int accessibility_custom_action_7 = 2131427378;
        public static final int accessibility_custom_action_8 = 2131427379;
        public static final int accessibility_custom_action_9 = 2131427380;
        public static final int action_container = 2131427393;
        public static final int action_divider = 2131427395;
        public static final int action_image = 2131427399;
        public static final int action_text = 2131427405;
        public static final int actions = 2131427406;
        public static final int async = 2131427442;
        public static final int blocking = 2131427466;
        public static final int chronometer = 2131427520;
        public static final int dialog_button = 2131427601;
        public static final int forever = 2131427735;
        public static final int icon = 2131427788;
        public static final int icon_group = 2131427790;
        public static final int info = 2131427809;
        public static final int italic = 2131427825;
        public static final int line1 = 2131427874;
        public static final int line3 = 2131427875;
        public static final int normal = 2131427983;
        public static final int notification_background = 2131427985;
        public static final int notification_main_column = 2131427986;
        public static final int notification_main_column_container = 2131427987;
        public static final int right_icon = 2131428098;
        public static final int right_side = 2131428099;
        public static final int tag_accessibility_actions = 2131428213;
        public static final int tag_accessibility_clickable_spans = 2131428214;
        public static final int tag_accessibility_heading = 2131428215;
        public static final int tag_accessibility_pane_title = 2131428216;
        public static final int tag_on_apply_window_listener = 2131428218;
        public static final int tag_on_receive_content_listener = 2131428219;
        public static final int tag_on_receive_content_mime_types = 2131428220;
        public static final int tag_screen_reader_focusable = 2131428221;
        public static final int tag_state_description = 2131428222;
        public static final int tag_transition_group = 2131428224;
        public static final int tag_unhandled_key_event_manager = 2131428225;
        public static final int tag_unhandled_key_listeners = 2131428226;
        public static final int tag_window_insets_animation_callback = 2131428227;
        public static final int text = 2131428228;
        public static final int text2 = 2131428229;
        public static final int time = 2131428249;
        public static final int title = 2131428252;
        public static final int view_tree_lifecycle_owner = 2131428309;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131492976;

        private integer() {}
    }

    public static final class layout {
        public static final int custom_dialog = 2131623972;
        public static final int notification_action = 2131624141;
        public static final int notification_action_tombstone = 2131624142;
        public static final int notification_template_custom_big = 2131624149;
        public static final int notification_template_icon_group = 2131624150;
        public static final int notification_template_part_chronometer = 2131624154;
        public static final int notification_template_part_time = 2131624155;

        private layout() {}
    }

    public static final class string {
        public static final int exo_download_completed = 2132017371;
        public static final int exo_download_description = 2132017372;
        public static final int exo_download_downloading = 2132017373;
        public static final int exo_download_failed = 2132017374;
        public static final int exo_download_notification_channel_name = 2132017375;
        public static final int exo_download_paused = 2132017376;
        public static final int exo_download_paused_for_network = 2132017377;
        public static final int exo_download_paused_for_wifi = 2132017378;
        public static final int exo_download_removing = 2132017379;
        public static final int status_bar_notification_info_overflow = 2132017829;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2132083272;
        public static final int TextAppearance_Compat_Notification_Info = 2132083273;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132083275;
        public static final int TextAppearance_Compat_Notification_Time = 2132083278;
        public static final int TextAppearance_Compat_Notification_Title = 2132083280;
        public static final int Widget_Compat_NotificationActionContainer = 2132083731;
        public static final int Widget_Compat_NotificationActionText = 2132083732;

        private style() {}
    }

    public static final class styleable {
        public static final int[] Capability = {R.attr.queryPatterns, R.attr.shortcutMatchRequired};
        public static final int Capability_queryPatterns = 0;
        public static final int Capability_shortcutMatchRequired = 1;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, R.attr.alpha, R.attr.lStar};
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130969249, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {}
    }
}
