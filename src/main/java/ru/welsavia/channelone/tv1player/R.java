package ru.welsavia.channelone.tv1player;

public final class R {

    private R() {}

    public static final class xml {
        public static final int network_security_config=0x7f180005;

        private xml() {}
    }

    public static final class animator {
        public static final int scale_up_focus_animator=0x7f02003f;

        private animator() {}
    }

    public static final class dimen {
        public static final int blackout_message_text_size=0x7f070058;
        public static final int image_focused_border_width=0x7f0700c8;
        public static final int vod_first_item_spacing=0x7f07054e;
        public static final int vod_item_spacing=0x7f07054f;
        public static final int vod_title_text_size=0x7f070550;
        public static final int video_panel_height=0x7f070548;
        public static final int video_play_button_size=0x7f070549;
        public static final int video_progress_height=0x7f07054a;
        public static final int video_thumb_offset=0x7f07054b;
        public static final int video_thumb_size=0x7f07054c;
        public static final int abc_button_inset_vertical_material_modify=0x7f070014;
        public static final int abc_button_padding_horizontal_material_modify=0x7f070016;
        public static final int abc_control_corner_material_modify=0x7f07001b;
        public static final int abc_control_inset_horizontal_material_modify=0x7f07001c;
        public static final int abc_control_padding_material_modify=0x7f07001f;
        public static final int valvoro_logo_width=0x7f07054d;

        private dimen() {}
    }

    public static final class color {
        public static final int disable_color=0x7f060078;
        public static final int ad_video_progress=0x7f06001c;
        public static final int feedback_dialog_background = 0x7f06008a;
        public static final int feedback_input_background = 0x7f06008b;
        public static final int feedback_input_stroke_color = 0x7f06008d;
        public static final int feedback_input_stroke = 0x7f06008c;
        public static final int feedback_checkbox_tint = 0x7f060089;
        public static final int feedback_primary_text = 0x7f06008e;
        public static final int feedback_secondary_text = 0x7f06008f;
        public static final int feedback_button_text_color = 0x7f060088;
        public static final int feedback_button_disabled_text = 0x7f060085;
        public static final int feedback_button_disabled_background = 0x7f060084;
        public static final int feedback_button_background = 0x7f060083;
        public static final int feedback_button_stroke = 0x7f060086;
        public static final int feedback_button_text = 0x7f060087;
        public static final int color_red = 0x7f06003f;
        public static final int color_red_feedback = 0x7f060040;
        public static final int btn_text_color_selector = 0x7f060031;
        public static final int quality_check_color_text = 0x7f06041d;
        public static final int translucent_black_75_percent=0x7f06043c;
        public static final int translucent_black_50_percent=0x7f06043b;
        public static final int accent=0x7f060019;
        public static final int dialog_background = 0x7f060072;
        public static final int dialog_buttons_text = 0x7f060073;
        public static final int translucent_black_90_percent=0x7f06043d;
        public static final int translucent_white_50_percent=0x7f06043f;
        public static final int secondary_text=0x7f060420;
        public static final int translucent_black_40_percent=0x7f06043a;
        public static final int translucent_black_25_percent=0x7f060439;
        public static final int window_background=0x7f060447;
        public static final int tv_dark_blue=0x7f060441;
        public static final int translucent_primary_dark_50_percent=0x7f06043e;
        public static final int primary_text=0x7f060415;
        public static final int primary_dark=0x7f060410;
        public static final int text_input_box_stroke=0x7f060433;
        public static final int tv_hover_blue=0x7f060442;
        public static final int gray_10=0x7f060093;
        public static final int translucent_black_10_percent=0x7f060438;
        public static final int transparent=0x7f060440;
        public static final int video_shadow=0x7f060445;
        public static final int white=0x7f060446;

        private color() {}
    }

    public static final class drawable {
        public static final int black_gradient=0x7f08009c;
        public static final int ad_seek_bar_progress=0x7f080094;
        public static final int translucent_black_button_selector=0x7f0802c0;
        public static final int translucent_dialog_item_selector=0x7f0802c1;
        public static final int translucent_media_button_selector=0x7f0802c2;
        public static final int seekbar_progress_drawable_selector=0x7f0802af;
        public static final int seekbar_progress_drawable_selector_tv=0x7f0802b0;
        public static final int seekbar_custom_thumb_selector_tv=0x7f0802ae;
        public static final int seekbar_custom_thumb_selector=0x7f0802ad;
        public static final int bg_feedback_dialog = 0x7f08009b;
        public static final int bg_feedback_button = 0x7f080099;
        public static final int bg_feedback_close_button = 0x7f08009a;
        public static final int custom_check_button = 0x7f0800c3;
        public static final int background_duration=0x7f080098;
        public static final int dialog_button_selector=0x7f0800c9;
        public static final int ic_cancel_dark_16=0x7f080144;
        public static final int shadow_bottom=0x7f0802b6;
        public static final int shadow_top=0x7f0802b7;
        public static final int abc_btn_modify_mtrl_shape=0x7f08004c;
        public static final int abc_btn_modify_mtrl_shape_focused=0x7f08004d;
        public static final int ic_cast_connected=0x7f080146;
        public static final int ic_check_24dp = 0x7f080148;
        public static final int ic_check_empty_24dp = 0x7f080149;
        public static final int ic_cancel_40 = 0x7f080143;
        public static final int ic_rectangle_transparent_rounded_12dp = 0x7f0801a1;
        public static final int ic_rectangle_black_60_rounded_8dp = 0x7f080199;
        public static final int ic_rectangle_red_rounded_8dp = 0x7f0801a0;
        public static final int ic_rectangle_white_rounded_8dp = 0x7f0801a3;
        public static final int ic_rectangle_dark_blue_rounded_19dp = 0x7f08019f;
        public static final int ic_rectangle_black_rounded_4dp = 0x7f08019c;
        public static final int ic_play_40=0x7f080191;
        public static final int linear_gradient_background_transparent_to_black=0x7f0801fb;
        public static final int thumb=0x7f0802bd;
        public static final int ic_settings=0x7f0801a9;
        public static final int ic_live_outline_16=0x7f08017a;
        public static final int ic_cast=0x7f080145;
        public static final int ic_arrow_turn_20 = 0x7f080137;
        public static final int ic_rectangle_black_rounded_20dp = 0x7f08019b;
        public static final int ic_rectangle_black_rounded_10dp = 0x7f08019a;
        public static final int ic_rectangle_black_60_rounded_20dp = 0x7f080198;
        public static final int ic_rectangle_black_60_rounded_10dp = 0x7f080197;
        public static final int ic_feedback_selector_40 = 0x7f080160;
        public static final int ic_feedback_activated_40 = 0x7f08015f;
        public static final int ic_play_64 = 0x7f080192;
        public static final int ic_logo_valvoro=0x7f08017f;
        public static final int ic_close_white_24dp=0x7f08014d;
        public static final int ic_feedback_40 = 0x7f08015e;
        public static final int ic_rectangle_black_rounded_6dp = 0x7f08019d;
        public static final int ic_rectangle_white_rounded_12dp = 0x7f0801a2;
        public static final int ic_pause_40=0x7f08018e;
        public static final int ic_subtitles=0x7f0801b6;
        public static final int ic_rectangle_black_rounded_8dp = 0x7f08019e;

        private drawable() {}
    }

    public static final class attr {
        public static final int vod_first_item_spacing=0x7f0406e0;
        public static final int vod_item_spacing=0x7f0406e1;
        public static final int vod_title_text_size=0x7f0406e2;
        public static final int vod_disable_title_text_size=0x7f0406df;
        public static final int feedbackButtonBackgroundColor = 0x7f040268;
        public static final int feedbackButtonTextColor = 0x7f040269;
        public static final int feedbackCloseButtonBackgroundColor = 0x7f04026b;
        public static final int feedbackCheckboxColor = 0x7f04026a;
        public static final int feedbackDialogBackgroundColor = 0x7f04026c;
        public static final int feedbackInputBackgroundColor = 0x7f04026e;
        public static final int feedbackItemTextColor = 0x7f04026f;
        public static final int feedbackDialogTitleColor = 0x7f04026d;

        private attr() {}
    }

    public static final class string {
        public static final int app_name=0x7f140030;
        public static final int base_activity_dialog_ok=0x7f140048;
        public static final int blackout_message=0x7f14004d;
        public static final int error_drm_not_supported=0x7f1400a9;
        public static final int error_drm_unsupported_scheme=0x7f1400ab;
        public static final int error_drm_unknown=0x7f1400aa;
        public static final int remote_config_error_title=0x7f140289;
        public static final int remote_config_error_text=0x7f140288;
        public static final int video_exit_button=0x7f1402e6;
        public static final int video_retry_button=0x7f1402e9;
        public static final int video_close_button_text=0x7f1402e4;
        public static final int feedback_header_message=0x7f14010c;
        public static final int feedback_btn_message=0x7f14010a;
        public static final int feedback_hint_message=0x7f14010d;
        public static final int feedback_result_fail=0x7f140110;
        public static final int feedback_result_success=0x7f140111;
        public static final int feedback_cancel=0x7f14010b;
        public static final int geo_block_message=0x7f140117;

        public static final int quality_title=0x7f140277;
        public static final int quality_auto=0x7f140270;
        public static final int quality_cancel=0x7f140271;
        public static final int quality_240p=0x7f14026c;
        public static final int quality_360p=0x7f14026d;
        public static final int quality_480p=0x7f14026e;
        public static final int quality_720p=0x7f14026f;
        public static final int quality_1080p=0x7f14026b;
        public static final int recorded_broadcasts=0x7f14027c;
        public static final int watch_from_beginning=0x7f1402ee;
        public static final int quality_high=0x7f140272;
        public static final int quality_low=0x7f140273;
        public static final int quality_medium=0x7f140274;

        public static final int quality_ok=0x7f140275;
        public static final int loading_timeout_message=0x7f140150;
        public static final int video_live_stream_error_title=0x7f1402e8;
        public static final int video_live_stream_error_text=0x7f1402e7;

        private string() {}
    }

    public static final class id {
        public static final int watch_from_beginning_button=0x7f0b03df;
        public static final int tvis_container=0x7f0b03bb;

        public static final int logo_valvoro=0x7f0b022c;
        public static final int checkQualityAuto=0x7f0b00ba;
        public static final int checkQualityLow=0x7f0b00bc;
        public static final int checkQualityMedium=0x7f0b00bd;

        public static final int checkQualityHigh=0x7f0b00bb;
        public static final int go_live_button=0x7f0b019e;
        public static final int cast_layout=0x7f0b00af;
        public static final int seekbar=0x7f0b0325;
        public static final int controls_layout=0x7f0b00e5;
        public static final int vodPlayButton=0x7f0b03dc;
        public static final int unavailableOverlay=0x7f0b03c0;
        public static final int player_view=0x7f0b02d6;
        public static final int blackout_default_message=0x7f0b0089;
        public static final int tv_title=0x7f0b03ba;
        public static final int ad_container=0x7f0b0054;
        public static final int txt_version=0x7f0b03bf;
        public static final int txt_uid=0x7f0b03be;
        public static final int root_container=0x7f0b0304;
        public static final int program_title=0x7f0b02e7;
        public static final int programCover=0x7f0b02e3;
        public static final int seek_bar_panel=0x7f0b0324;
        public static final int liveStream=0x7f0b0227;
        public static final int recordedBroadcasts=0x7f0b02f5;
        public static final int qualityButton=0x7f0b02ee;
        public static final int subtitlesButton=0x7f0b036f;
        public static final int btn_send = 0x7f0b00a4;
        public static final int btn_close=0x7f0b00a3;
        public static final int program_title_panel=0x7f0b02e8;
        public static final int ll_checkbox_container=0x7f0b0229;
        public static final int til_details=0x7f0b0398;
        public static final int bottomDivider = 0x7f0b008e;
        public static final int topDivider = 0x7f0b03a6;
        public static final int buttonLayout = 0x7f0b00a6;
        public static final int et_details = 0x7f0b0144;
        public static final int live_stream_controls=0x7f0b0228;
        public static final int startTime=0x7f0b0362;
        public static final int endTime=0x7f0b0132;
        public static final int progress_bar=0x7f0b02eb;
        public static final int large_progress_bar=0x7f0b01fc;
        public static final int durationText=0x7f0b0126;
        public static final int ageRestrictions=0x7f0b0060;
        public static final int positive_action=0x7f0b02db;
        public static final int imageView2 = 0x7f0b01da;
        public static final int cancel_action=0x7f0b00ac;
        public static final int fmd_confirm_button=0x7f0b0193;
        public static final int fmd_title=0x7f0b0195;
        public static final int fmd_message=0x7f0b0194;
        public static final int button = 0x7f0b00a5;
        public static final int textView = 0x7f0b038b;
        public static final int text = 0x7f0b0384;
        public static final int imageStroke=0x7f0b01d8;
        public static final int imageOverlay=0x7f0b01d7;
        public static final int feedback_button=0x7f0b0182;
        public static final int center_guideline=0x7f0b00b3;
        public static final int pause_button=0x7f0b02bc;
        public static final int imageView = 0x7f0b01d9;
        public static final int itemRootView = 0x7f0b01f2;
        public static final int recordedBroadcastsView=0x7f0b02f6;
        public static final int coverImage=0x7f0b00ed;
        public static final int watermark_container=0x7f0b03e0;
        public static final int play_button=0x7f0b02c4;
        public static final int titleText=0x7f0b039e;
        public static final int programName=0x7f0b02e5;
        public static final int programTime=0x7f0b02e6;
        public static final int programDuration=0x7f0b02e4;
        public static final int previewImage=0x7f0b02e1;

        public static final int recyclerView = 0x7f0b02f8;

        private id() {}
    }

    public static final class layout {
        public static final int snakebar_view=0x7f0e00f2;
        public static final int test=0x7f0e00f6;
        public static final int program_item=0x7f0e00ec;
        public static final int fragment_quality_dialog=0x7f0e0049;
        public static final int fragment_msg_dialog=0x7f0e0047;
        public static final int layout_live_stream_controls=0x7f0e0051;
        public static final int collapse_button_view=0x7f0e0023;
        public static final int fragment_valvoro_player=0x7f0e004b;

        public static final int item_video_panel=0x7f0e0050;
        public static final int feedback_dialog_adaptive = 0x7f0e0046;
        public static final int feedback_dialog = 0x7f0e0045;

        private layout() {}
    }

    public static final class style {
        public static final int ProgressBarTheme=0x7f1501a3;

        public static final int AdvertButton=0x7f150000;
        public static final int BlackoutDefaultMessageTheme=0x7f15012d;
        public static final int BorderlessButton=0x7f15012e;

        public static final int vtv_player_program_title=0x7f1505ca;
        public static final int vtv_player_feedback_button=0x7f1505c7;
        public static final int vtv_player_quality_button=0x7f1505cb;
        public static final int vtv_recorded_broadcasts_view=0x7f1505d1;
        public static final int vtv_watch_from_beginning_button=0x7f1505de;
        public static final int vtv_recorded_broadcasts_button=0x7f1505cd;

        public static final int vtv_end_time=0x7f1505c6;
        public static final int vtv_start_time=0x7f1505d3;
        public static final int vtv_seekbar=0x7f1505d2;
        public static final int vtv_player_play_button=0x7f1505c9;
        public static final int vtv_player_pause_button=0x7f1505c8;

        public static final int vtv_player_subtitles_button=0x7f1505cc;

        public static final int vtv_recorded_broadcasts_button_view =0x7f1505d0;
        public static final int vtv_recorded_broadcasts_button_image =0x7f1505ce;
        public static final int vtv_recorded_broadcasts_button_text=0x7f1505cf;
        public static final int vtv_tv_player_program_title=0x7f1505d6;
        public static final int vtv_tv_player_quality_button = 0x7f1505d7;

        public static final int vtv_tv_recorded_broadcasts_button=0x7f1505d9;
        public static final int vtv_tv_recorded_broadcasts_button_text=0x7f1505da;
        public static final int vtv_tv_player_feedback_button = 0x7f1505d5;
        public static final int vtv_tv_end_time=0x7f1505d4;
        public static final int vtv_tv_seekbar=0x7f1505db;
        public static final int vtv_tv_start_time=0x7f1505dc;
        public static final int vtv_tv_watch_from_beginning_button=0x7f1505dd;

        public static final int vtv_tv_player_subtitles_button = 0x7f1505d8;

        public static final int ShapeAppearanceOverlay_App_RoundedCorners20dp=0x7f150202;
        public static final int ShapeAppearanceOverlay_App_RoundedCorners12dp=0x7f150201;
        public static final int ShapeAppearanceOverlay_App_RoundedCorners10dp=0x7f150200;
        public static final int ShapeAppearanceOverlay_App_RoundedCorners8dp=0x7f150203;

        public static final int CustomCheck=0x7f150132;
        public static final int SdkInternalThemeFeedbackDialog = 0x7f1501b7;
        public static final int SdkFeedbackCheckBox = 0x7f1501b5;
        public static final int SdkFeedbackTextInputLayout = 0x7f1501b6;

        private style() {}
    }

    public static final class bool {
        public static final int is_tablet=0x7f050006;

        private bool() {}
    }

    public static final class styleable {
        public static final int[] FeedbackDialog = {
                R.attr.feedbackButtonBackgroundColor,
                R.attr.feedbackButtonTextColor,
                R.attr.feedbackCheckboxColor,
                R.attr.feedbackCloseButtonBackgroundColor,
                R.attr.feedbackDialogBackgroundColor,
                R.attr.feedbackDialogTitleColor,
                R.attr.feedbackInputBackgroundColor,
                R.attr.feedbackItemTextColor
        };
        public static final int FeedbackDialog_feedbackButtonBackgroundColor = 0;
        public static final int FeedbackDialog_feedbackButtonTextColor = 1;
        public static final int FeedbackDialog_feedbackCheckboxColor = 2;
        public static final int FeedbackDialog_feedbackCloseButtonBackgroundColor = 3;
        public static final int FeedbackDialog_feedbackDialogBackgroundColor = 4;
        public static final int FeedbackDialog_feedbackDialogTitleColor = 5;
        public static final int FeedbackDialog_feedbackInputBackgroundColor = 6;
        public static final int FeedbackDialog_feedbackItemTextColor = 7;
        public static final int[] RecordedBroadcastsView={0x7f0406df,0x7f0406e0,0x7f0406e1,0x7f0406e2};
        public static final int RecordedBroadcastsView_vod_disable_title_text_size=0;
        public static final int RecordedBroadcastsView_vod_first_item_spacing=1;
        public static final int RecordedBroadcastsView_vod_item_spacing=2;
        public static final int RecordedBroadcastsView_vod_title_text_size=3;

        private styleable() {}
    }
}
