package com.ctc.media.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int button_bg_48 = 2131230886;
        public static final int coin = 2131230889;
        public static final int crown = 2131230914;
        public static final int ic_crown = 2131231055;
        public static final int ic_file_question = 2131231073;
        public static final int ic_goto = 2131231075;
        public static final int ic_lenta_play = 2131231091;
        public static final int ic_list_sdk = 2131231097;
        public static final int ic_lock_alert = 2131231100;
        public static final int ic_pause_v2 = 2131231119;
        public static final int ic_play = 2131231120;
        public static final int ic_play_v2 = 2131231123;
        public static final int ic_playing = 2131231124;
        public static final int ic_share_sdk = 2131231147;
        public static final int ic_spinner = 2131231150;
        public static final int ic_spinner_logo = 2131231151;
        public static final int ic_subs = 2131231157;
        public static final int ic_trailer = 2131231169;
        public static final int ic_unlock_v2 = 2131231172;
        public static final int inactive_coin = 2131231176;
        public static final int placeholder = 2131231392;
        public static final int player_pause_button = 2131231401;
        public static final int player_play_btn = 2131231402;
        public static final int subscription_badge = 2131231419;

        private drawable() {}
    }

    public static final class font {
        public static final int roboto_condense = 2131296263;
        public static final int roboto_mono = 2131296265;

        private font() {}
    }

    public static final class plurals {
        public static final int coins_plural = 2131886080;
        public static final int days_full = 2131886081;
        public static final int hours_full = 2131886084;
        public static final int minutes_full = 2131886085;
        public static final int months_full = 2131886086;
        public static final int years_full = 2131886091;

        private plurals() {}
    }

    public static final class string {
        public static final int adwert_accessible = 2132017192;
        public static final int all_episodes = 2132017195;
        public static final int audio = 2132017203;
        public static final int balance = 2132017223;
        public static final int coin_amount = 2132017254;
        public static final int episode_number_text = 2132017318;
        public static final int favorites_empty_state_desc = 2132017414;
        public static final int favorites_empty_state_title = 2132017415;
        public static final int for_advert_watching = 2132017429;
        public static final int goto_string = 2132017438;
        public static final int likes_empty_state_desc = 2132017485;
        public static final int likes_empty_state_title = 2132017486;
        public static final int limit_reached = 2132017487;
        public static final int not_enough_coins = 2132017688;
        public static final int open = 2132017707;
        public static final int open_episode_title = 2132017708;
        public static final int season_number = 2132017814;
        public static final int see = 2132017816;
        public static final int see_next = 2132017817;
        public static final int subtitles = 2132017848;
        public static final int switch_off = 2132017850;
        public static final int top_up_balance = 2132017859;
        public static final int trailer_top_bar_title = 2132017860;
        public static final int trailer_txt = 2132017861;
        public static final int unblock_prev_episode = 2132017885;
        public static final int video_download_error = 2132017893;
        public static final int viewing_history_empty_state_desc = 2132017898;
        public static final int viewing_history_empty_state_title = 2132017899;
        public static final int watched_the_end = 2132017904;

        private string() {}
    }
}
