package ru.lorveren.ctc_android_adsdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {
        }

        public static final int blue = 0x7f060025;
    }

    public static final class drawable {
        private drawable() {}

        public static final int adsdk_close = 0x7f080095;
        public static final int link = 0x7f0801fc;
        public static final int menu_kebab_circle = 0x7f080262;
        public static final int transparent_to_white_gradient = 0x7f0802c3;
        public static final int up_right_arrow = 0x7f0802cd;
        public static final int white_to_transparent_gradient = 0x7f0802ce;
    }

    public static final class id {
        private id() {}

        public static final int adTitle = 0x7f0b0051;
        public static final int closeAd = 0x7f0b00c7;
        public static final int closeBtn = 0x7f0b00c9;
        public static final int copy_link = 0x7f0b00e7;
        public static final int copy_token = 0x7f0b00e8;
        public static final int countdownText = 0x7f0b00ea;
        public static final int kebabMenu = 0x7f0b01f9;
        public static final int openAd = 0x7f0b029a;
        public static final int playButton = 0x7f0b02c2;
        public static final int player = 0x7f0b02c9;
        public static final int playerView = 0x7f0b02cb;
        public static final int progressBar = 0x7f0b02e9;
        public static final int recommendation_rules = 0x7f0b02f4;
        public static final int skipAd = 0x7f0b0344;
    }

    public static final class layout {
        private layout() {}

        public static final int vast_overlay = 0x7f0e00f7;
        public static final int view_loading = 0x7f0e00fb;
        public static final int view_mraid = 0x7f0e00fd;
        public static final int view_player_layer = 0x7f0e0100;
        public static final int view_vast = 0x7f0e0102;
    }

    public static final class menu {
        private menu() {
        }

        public static final int kebab_menu = 0x7f100000;
        public static final int kebab_menu_with_link = 0x7f100001;
    }

    public static final class plurals {
        private plurals() {
        }

        public static final int seconds = 0x7f12000a;
    }

    public static final class raw {
        private raw() {}

        public static final int mojodejka_1 = 0x7f130006;
        public static final int mraid = 0x7f130007;
        public static final int mraid2 = 0x7f130008;
        public static final int mraid3 = 0x7f130009;
        public static final int test_html = 0x7f13000b;
        public static final int vast3demo = 0x7f13000c;
        public static final int vast3media = 0x7f13000d;
    }

    public static final class string {
        private string() {
        }

        public static final int ad_dialog_negative = 0x7f140023;
        public static final int ad_dialog_positive = 0x7f140024;

        public static final int app_name = 0x7f140030;
        public static final int copy_link = 0x7f14008b;
        public static final int copy_token = 0x7f14008d;
        public static final int default_ad_title = 0x7f14008e;
        public static final int go_to_ad_site = 0x7f140119;
        public static final int recommendation_rules = 0x7f14027b;
    }

    public static final class style {
        private style() {
        }

        public static final int popupMenuStyle = 0x7f1505c5;
    }
}
