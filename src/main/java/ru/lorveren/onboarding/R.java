package ru.lorveren.onboarding;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int close = 0x7f0800a7;
		public static final int ic_hint_pimple_down = 0x7f080167;
		public static final int ic_hint_pimple_up = 0x7f080168;
		public static final int ic_hint_pipmle_left = 0x7f080169;
		public static final int ic_hint_pipmle_right = 0x7f08016a;
		public static final int onboarding_feed = 0x7f080298;
	}

	public static final class string {
		private string() {
		}

		public static final int next_txt = 0x7f140217;
		public static final int onboarding_feed_swipe_hint = 0x7f140220;
		public static final int onboarding_slide_1_description = 0x7f140225;
		public static final int onboarding_slide_1_title = 0x7f140226;
		public static final int onboarding_slide_2_description = 0x7f140227;
		public static final int onboarding_slide_3_description = 0x7f140228;
		public static final int onboarding_slide_3_title = 0x7f140229;
		public static final int onvoarding_silde_2_title = 0x7f14022a;
		public static final int try_application = 0x7f1402c6;
	}

	public static final class raw {
		private raw() {
		}

		public static final int swipe = 0x7f13000a;
	}
}
