/*
 * Holds the fixed strings used to build analytics events: screen names, block names, event names,
 * event types, event values and parameter keys. They are grouped into nested objects by the screen
 * or feature they belong to. Every member is a const val String, so each reference is inlined into
 * the caller at compile time, and the objects hold no state and need no setup order. Callers reach
 * a value through its full path, such as AnalyticsConstants.Subscription.Enabled.NAME. That
 * nesting is what keeps repeated names like SCREEN or BLOCK apart, while several different
 * constants hold the same string.
 */
package com.eltedor.domashniy_analytics

/**
 * Root namespace only. Because every value is a const val, changing a literal here takes effect in
 * a calling module only after that module is recompiled against the new value.
 */
object AnalyticsConstants {
    /** /app-start */
    object AppStart {
        /**
         * The four values together describe one event: its name, type, screen and block. The block
         * literal is the same as CommonParams.BLOCK_DEFAULT.
         */
        const val name = "app_start" // имя события
        const val eventType = "loading" // тип события
        const val screen = "splash_screen" // имя экрана
        const val block = "default" // имя блока
    }

    /** /streaming_play */
    object StartStreaming {
        /**
         * Only the event name is defined for this event. Any screen, block or type sent with it
         * has to come from another group.
         */
        const val name = "streaming_play" // имя события
    }

    /** /Menu */
    object Menu {
        /**
         * All five tabs share this one block value, so only the event_name value tells a main tap
         * from a tv, profile, stories or catalog tap.
         */
        const val BLOCK = "menu" // param name block
        const val MAIN_EVENT_NAME = "main" // param name event_name
        const val TV_EVENT_NAME = "tv" // param name event_name
        const val PROFILE_EVENT_NAME = "profile" // param name event_name
        const val STORIES_EVENT_NAME = "stories" // param name event_name
        const val CATALOG_EVENT_NAME = "catalog" // param name event_name
    }

    /** /Main events */
    object Main {
        const val COLLECTION_ID_EVENT_NAME = "collection_id" // param name event_name
        const val VIDEO_ID_EVENT_NAME = "video_id" // param name event_name
        /**
         * Same literal as CommonParams.POSITION, so either reference produces "position".
         */
        const val POSITION = "position" // param name position
        const val EVENT_NAME_ALL = "all" // param name event_name
        const val EVENT_NAME_TILE = "tile" // param name event_name
        const val BLOCK_MAIN_SLIDER = "main_slider" // event block
        /**
         * Same literal as Tv.EVENT_NAME_TV_PROGRAM. The two are separate constants, so an edit to
         * one leaves the other unchanged.
         */
        const val EVENT_NAME_TV_PROGRAM = "tv_programm" // event name
        const val SCREEN = "main" // screen name

        /** /Main/onAirSoonWidget */
        object OnAirSoonWidget {
            /**
             * Both values repeat Main: EVENT_NAME equals Main.EVENT_NAME_TILE and SCREEN equals
             * Main.SCREEN, so this widget is told apart only by its block.
             */
            const val EVENT_NAME = "tile" // event name
            const val SCREEN = "main" // screen name
            const val BLOCK = "\u0421\u043a\u043e\u0440\u043e \u0432 \u044d\u0444\u0438\u0440\u0435" // event block
        }
    }

    /** /Main/CONTINUE_WATCHING */
    object ContinueWatching {
        /**
         * These events are reported on the same "main" screen as Main.SCREEN. The
         * "continue_watching" block is what separates them from other main-screen events.
         */
        const val EVENT_NAME_MORE = "more" // event name
        const val EVENT_NAME_DELETE = "delete" // event name
        const val EVENT_NAME_SIGN_UP = "sign_up" // event name
        const val EVENT_NAME_POP_UP_SIGN_UP = "pop_up_sign_up" // event name
        const val EVENT_NAME_ABOUT_PROJECT = "about_project" // event name
        const val SCREEN = "main" // screen name
        const val BLOCK = "continue_watching" // event block
    }

    /** /Subscription */
    object Subscription {
        /**
         * The outer SCREEN, BLOCK and NAME describe one event on the subscription screen. Enabled,
         * Disable and Stay all use block "subscription" and screen "profile" and differ only in
         * NAME, so the three toggle outcomes are separated by "enable", "disable" or "stay".
         */
        const val SCREEN = "subscription" // screen name
        const val BLOCK = "button" // event block
        const val NAME = "gotonsite" // event name

        object Enabled {
            const val BLOCK = "subscription" // event block
            const val SCREEN = "profile" // screen name
            const val NAME = "enable" // event name
        }

        object Disable {
            const val BLOCK = "subscription" // event block
            const val SCREEN = "profile" // screen name
            const val NAME = "disable" // event name
        }

        object Stay {
            const val BLOCK = "subscription" // event block
            const val SCREEN = "profile" // screen name
            const val NAME = "stay" // event name
        }
    }

    /** /Common params */
    object CommonParams {
        /**
         * Most members are parameter keys (user_id, event_type, screen, position), but
         * EVENT_NAME_TILE, the three EVENT_TYPE_ values and BLOCK_DEFAULT are values. For example,
         * key EVENT_TYPE paired with EVENT_TYPE_CLICK gives event_type = click.
         */
        const val USER_ID = "user_id"
        const val PROJECT_ID = "project_id"
        const val PROJECT_NAME = "project_name"
        const val HUB_PROJECT_ID = "hub_project_id"
        const val TRACK_ID = "track_id"
        const val HUB_TRACK_ID = "hub_track_id"
        const val EVENT_VALUE = "event_value"
        const val BLOCK = "block"
        const val EVENT_NAME_TILE = "tile"
        const val EVENT_TYPE_CLICK = "click"
        const val EVENT_TYPE_AUTO = "auto"
        const val EVENT_TYPE_SHOW = "show"
        const val EVENT_TYPE = "event_type"
        const val SCREEN = "screen"
        const val BLOCK_DEFAULT = "default"
        const val STORIES_USER_ID = "stories_user_id"
        const val STORE_NAME = "store_name"
        const val POSITION = "position"
    }

    /** /catalog_events */
    object Catalog {
        const val SCREEN = "catalog"
        const val BLOCK = "projects"
        /**
         * Same literal as CommonParams.EVENT_NAME_TILE and Main.EVENT_NAME_TILE.
         */
        const val EVENT_NAME_TILE = "tile"
        const val EVENT_NAME_BUTTON = "button"
    }


    /** /Stories */
    object Stories {
        const val FOR_U_SCREEN_NAME = "for_u" // screen name
        /**
         * This is a key and value pair: CONTENT_SHAPE_VALUE_KEY names the parameter and
         * CONTENT_SHAPE_VALUE is its value, giving content_shape = stories.
         */
        const val CONTENT_SHAPE_VALUE_KEY = "content_shape"
        const val CONTENT_SHAPE_VALUE = "stories"
        /**
         * EVENT_TYPE_AUTO, EVENT_TYPE_CLICK and STORIES_USER_ID repeat CommonParams literals. Code
         * using either path sends identical strings, but each copy has to be edited on its own.
         */
        const val EVENT_TYPE_AUTO = "auto"
        const val EVENT_TYPE_CLICK = "click"
        const val BLOCK_ALL_VID = "all_vid"
        const val BLOCK_POPUP_U = "popup_u"
        const val STORIES_PLAYER = "stories_player"
        const val STORIES_USER_ID = "stories_user_id"

        /** /Stories/ForUStories */
        object ForUIStoriesPlayer {
            const val SCREEN_NAME = "for_ui_stories_player"
            /**
             * Same literal as Profile.Account.CHECK_FAVORITES, although it sits under a different
             * screen name.
             */
            const val CHECK_FAVORITES = "check_favorites" // event block
        }

        /** /Stories/Profile */
        object Profile {
            /**
             * Same screen literal as the top-level Profile.SCREEN and the Subscription toggle
             * screens.
             */
            const val SCREEN_NAME = "profile" // screen name
            const val HISTORY_SCREEN_NAME = "history" // screen name

            /** /Stories/Profile/Account */
            object Account {
                const val BLOCK = "account" // event block
                const val CHECK_FAVORITES = "check_favorites" // event block
                const val CHECK_LIKES = "check_likes" // event block
                const val CHECK_HISTORY = "check_history" // event block
                const val CHOOSE_HISTORY = "choose_history" // event block
            }

            /** /Stories/Profile/Subs */
            object Subs {
                const val BLOCK = "subs" // event block
                const val CHECK_SUBS = "check_subs" // event block
                /**
                 * This is a single string, not a list. Its items are separated by a comma and a
                 * space, so splitting on the comma alone leaves a leading space on every item
                 * after the first.
                 */
                const val LANGUAGES = "eng, esp, port, rus, fr"
                /**
                 * These two values are the on and off states of one subscription switch.
                 */
                const val EVENT_VALUE_TURN_ON = "turn_on"
                const val EVENT_VALUE_TURN_OFF = "turn_off"
            }
        }

        /** /Stories/Collection */
        object Collection {
            const val SCREEN_NAME = "collection"
            const val TO_PROJ = "to_proj" // event block
            const val SWITCH = "switch" // event block
        }

        /** /Stories/Onboard */
        object Onboard {
            /**
             * CLOSE has the same literal as BannerAnnounce.CLOSE and WhatsView.EVENT_NAME_CLOSE.
             */
            const val SCREEN_NAME = "onboard"
            const val TRY_CLICK = "try_click" // event block
            const val NEXT = "next" // event block
            const val CLOSE = "close" // event block
        }

        /** /Stories/Advice */
        object Advice {
            /**
             * The three ADVICE_ strings mark showing, finishing and closing a hint. The
             * EVENT_VALUE_ strings below are separate values that come with them.
             */
            const val ADVICE_SHOW = "advice_show"
            const val ADVICE_COMPLETE = "advice_complete"
            const val ADVICE_CLOSE = "advice_close"
            const val EVENT_VALUE_FULL = "full"
            const val EVENT_VALUE_SWIPE = "swipe"
            const val EVENT_VALUE_LIKE = "like"
            const val EVENT_VALUE_FAVORITES = "favorites"
            const val EVENT_VALUE_COLLECTION = "collection"
            const val EVENT_VALUE_FOR_U = "for_u"
            const val EVENT_VALUE_ALL_VID = "all_vid"
            /**
             * This value and the next differ only by the trailing "_a", so they stay distinct
             * values.
             */
            const val EVENT_VALUE_SELECT_TRACK = "select_track"
            const val EVENT_VALUE__SELECT_TRACK_A = "select_track_a"
        }
    }

    /** /Player */
    object Player {
        const val SCREEN = "player" // screen name
        /**
         * The literal is "videosession_id", singular and with no underscore between video and
         * session, whatever the constant name suggests.
         */
        const val VIDEO_SESSIONS_ID = "videosession_id" // param name
        const val EVENT_NAME_WATCHPOINT = "watchpoint" // event name
    }

    /** /Catalog_tv */
    object Tv {
        /**
         * Several pairs here share a literal, such as BLOCK_NOW_LIVE and EVENT_NAME_NOW_LIVE, or
         * BLOCK_PROGRAM and EVENT_NAME_PROGRAM. Only the parameter a string is put under tells its
         * role.
         */
        const val SCREEN = "tv" // screen name

        // Tv/NowLiveWidget
        const val BLOCK_NOW_LIVE = "now_live" // event block
        const val EVENT_NAME_NOW_LIVE = "now_live" // event name
        const val EVENT_NAME_MAIN_TILE = "main_tile"
        const val EVENT_NAME_PROJECT = "project"
        const val EVENT_NAME_TV_PROGRAM = "tv_programm"

        // Tv/TvSchedule
        const val BLOCK_PROGRAM = "programm" // event block
        const val BLOCK_TAB = "tab" // event block
        const val EVENT_NAME_PROGRAM = "programm" // name slot
        const val EVENT_NAME_SERIES = "series" // name serial
        const val EVENT_NAME_DAY = "day" // day offset
        /**
         * These three event names split schedule slots by time relative to now: past, future and
         * current.
         */
        const val EVENT_NAME_TV_SLOT_PAST = "tv_slot_past"
        const val EVENT_NAME_TV_SLOT_FUTURE = "tv_slot_future"
        const val EVENT_NAME_TV_SLOT_NOW = "tv_slot_now"
    }

    /** /vod_play */
    object VodPlay {
        /**
         * Like StartStreaming, this group holds only an event name. VodPlayed30 below follows the
         * same single-value pattern.
         */
        const val name = "vod_play" // event name
    }

    /** /vod_played_30 */
    object VodPlayed30 {
        const val name = "vod_played_30" // event name
    }

    /** /Error */
    object Error {
        /**
         * The first three are event names and the last three are blocks. EVENT_NAME_SHOW has the
         * same literal as CommonParams.EVENT_TYPE_SHOW, even though it is used as a name here.
         */
        const val EVENT_NAME_TRY_AGAIN = "try_again"
        const val EVENT_NAME_SHOW = "show"
        const val EVENT_NAME_UPDATE = "update"
        const val FORCED_UPDATE_BLOCK = "forced_update"
        const val NETWORK_BLOCK = "network_error"
        const val ERROR_BLOCK = "error"
    }

    /** /Digests */
    object Digests {
        const val SCREEN = "digests" // screen name
    }

    /** /Digest */
    object Digest {
        /**
         * This screen name differs from Digests.SCREEN only by the missing "s", so the two screens
         * report separately.
         */
        const val SCREEN = "digest" // screen name
        const val DETAILS = "details" // event block
    }

    /** /Contest */
    object Contest {
        /**
         * The group covers two screens, "lk" and "contest". Keep them apart when pairing blocks
         * with screens.
         */
        const val SCREEN_LK = "lk" // screen name
        const val VIEW = "view" // event block
        const val SCREEN_CONTEST = "contest" // screen name
        const val EVENT_NAME_CONTEST = "contest" // event name
        const val EVENT_NAME_MORE_ABOUT = "more_about" // event name
        const val BLOCK_CONTEST = "button_contest" // event block
        /**
         * Same literal as BLOCK_HISTORY below, so "button_history" appears both as an event name
         * and as a block.
         */
        const val EVENT_NAME_BUTTON_HISTORY = "button_history" // event name
        const val MORE_HISTORY = "more_history" // event block
        const val BLOCK_PARTICIPANTS = "button_participants" // event block
        const val BLOCK_HISTORY = "button_history" // event block
    }

    /** /Profile */
    object Profile {
        const val SCREEN = "profile" // screen name
        const val EDIT_PROFILE_SCREEN = "editprofile" // screen name
        /**
         * Event names and blocks are split into nested objects. DELETE_ACCOUNT exists in both with
         * the same literal, so the path used decides the role.
         */
        object EventNames {
            const val EXIT = "exit"
            const val CANCEL = "cancel"
            const val DELETE = "delete"
            const val DELETE_ACCOUNT = "delete_account"
            const val PRIVACY_POLICY = "privacy_policy"
            const val USER_AGREEMENT = "user_agreement"
            const val INFO_MAIL = "info_mail"
            const val SUPPORT_MAIL = "support_mail"
            /**
             * Written "signin" with no separator, the same as Authorization.EVENT_VALUE_SIGN_IN.
             */
            const val SIGN_IN = "signin"
        }
        object Block {
            const val EXIT_POP_UP = "exit_pop_up"
            const val DELETE_ACCOUNT = "delete_account"
            const val RULES = "rules"
            const val ACCOUNT = "account"
            const val CONTACTS = "contacts"
        }
    }

    /** /Search */
    object Search {
        const val BLOCK_SEARCH = "search" // event block
        const val BLOCK_RECOMMENDED = "recommended" // event block
        const val BLOCK_OFTEN_SEARCH = "often_search" // event block
        const val EVENT_NAME = "field" // event name
        const val SCREEN = "search" // screen name
    }

    /** /Widget */
    object Widgets {
        /**
         * Widgets.WIDGET_TITLE and PromoWidget.WIDGET_TITLE hold the same literal.
         */
        const val WIDGET_TITLE = "widget_title"
        const val BANNER_ID = "banner_id"

        /** /Widget/MiniSlider */
        object MiniSlider {
            const val BLOCK = "main_premiere_w" // event block
            const val OPEN = "open" // event block
            const val ARROW_RIGHT = "arrow_right" // event block
            const val ARROW_LEFT = "arrow_left" // event block
        }

        /** /Widget/BannerAnnounce */
        object BannerAnnounce {
            const val BLOCK = "announcement_b" // event block
            const val OPEN = "open" // event block
            const val CLOSE = "close" // event block
        }


        /** /Widget/PromoWidget */
        object PromoWidget {
            /**
             * The pw_ strings are event names. BUTTON_TITLE, BUTTON_SUBTITLE and BUTTON_URL have
             * no prefix, and BUTTON_URL's literal is just "url".
             */
            const val WIDGET_TITLE = "widget_title"
            const val SUCCESS_VIEW_EVENT_NAME = "pw_show"
            const val WATCH_BUTTON_CLICK_EVENT_NAME = "pw_watch"
            const val EPISODE_CLICK_EVENT_NAME = "pw_track"
            const val CONTINUE_WATCHING_CLICK_EVENT_NAME = "pw_\u0441watch"
            const val TRAILER_CLICK_EVENT_NAME = "pw_trailer"
            const val ADD_TO_FAVORITE_CLICK_EVENT_NAME = "pw_fav"
            const val BUTTON_TITLE = "button_title"
            const val BUTTON_SUBTITLE = "button_subtitle"
            const val BUTTON_URL = "url"
        }

        /** /Main/Whats View */
        object WhatsView {
            /**
             * The ID literals mix styles: "slideId" and "storyId" are camelCase, while "news_id"
             * and "position_story" use underscores. Callers receive exactly these spellings.
             */
            const val NAME = "name" // event name
            const val SCREEN = "main" // screen name
            const val BLOCK = "whats_view" // event block

            const val EVENT_NAME_PRESS_BUTTON = "press_button" // event name
            const val EVENT_NAME_TILE = "tile" // event name
            const val EVENT_NAME_LEFT = "left" // event name
            const val EVENT_NAME_RIGHT = "right" // event name
            const val EVENT_NAME_CLOSE = "close" // event name

            const val SLIDE_ID = "slideId"
            const val STORY_ID = "storyId"
            const val NEWS_ID = "news_id"
            const val POSITION_STORY = "position_story"
        }
    }

    /** /Project */
    object Project {
        const val SCREEN = "project"
        const val BLOCK_SEASONS = "seasons"
        const val BLOCK_ALL_EPISODES = "all_episodes"
        const val BLOCK_EPISODES = "episodes"
        const val BLOCK_ABOUT = "about"
        const val BLOCK_SEE_MORE = "see_more"
        const val EVENT_NAME_BUTTON = "button"
        const val EVENT_NAME_WATCH_BUTTON = "watch_button"
        /**
         * Same literal as CommonParams.PROJECT_NAME.
         */
        const val PROJECT_NAME = "project_name"
        const val EVENT_NAME_TILE = "tile"
        /**
         * These three values say which target a project-screen action pointed at: the first
         * episode, the current episode or the details.
         */
        const val EVENT_VALUE_FIRST_EPISODE = "first_episode"
        const val EVENT_VALUE_CURRENT_EPISODE = "current_episode"
        const val EVENT_VALUE_DETAILS = "details"

        /**
         * Same literal as Main.EVENT_NAME_ALL.
         */
        const val ALL_SERIES = "all"

        /**
         * The five NOTIFY_ strings belong to the notify-me flow on a project: the info shown, the
         * info clicked, the inform button, and the two answers.
         */
        const val NOTIFY_PROJECT_INFO_SHOW_EVENT = "info_show"
        const val NOTIFY_PROJECT_INFO_CLICK_EVENT = "info_click"
        const val NOTIFY_PROJECT_INFORM_BUTTON_EVENT = "inform_button"
        const val NOTIFY_PROJECT_NOT_INFORM_EVENT = "not_inform"
        const val NOTIFY_PROJECT_INFORM_EVENT = "inform"
    }

    /** /New_videos */
    object NewVideos {
        /**
         * Only a screen name is defined for this group.
         */
        const val SCREEN = "new_videos"
    }

    /** /App_review */
    object AppReview {
        const val APP_REVIEW_SCREEN = "main"

        /**
         * These block literals use a hyphen in "pop-up", unlike the underscores in
         * ContinueWatching's "pop_up_sign_up".
         */
        const val FEEDBACK_POPUP_BLOCK = "feedback_pop-up"
        const val RATING_POPUP_BLOCK = "rating_pop-up"
        /**
         * These values are words rather than snake_case codes, so rewording or translating a label
         * changes the value callers send.
         */
        const val LIKE_BUTTON_VALUE = "Нравится"
        const val DISLIKE_BUTTON_VALUE = "Не нравится"
        const val TELL_BUTTON_VALUE = "Рассказать"
        const val CLOSE_BUTTON_VALUE = "Закрыть"
        const val LATER_BUTTON_VALUE = "Оценю позже"

        const val BUTTON_EVENT_NAME = "button"
        const val BANNER_EVENT_NAME = "banner"
    }

    /** /Authorization */
    object Authorization {
        const val BLOCK_EMAIL = "email"
        const val BLOCK_PASSWORD = "password"
        const val EVENT_NAME_CONTINUE = "continue"
        const val EVENT_NAME_BUTTON = "button"
        const val EVENT_NAME_SUCCESS = "success"
        const val SCREEN = "authorization"
        /**
         * "signup" has no underscore, unlike ContinueWatching.EVENT_NAME_SIGN_UP ("sign_up"), so
         * the two are distinct strings.
         */
        const val EVENT_VALUE_SIGN_UP = "signup"
        const val EVENT_VALUE_SIGN_IN = "signin"
    }
}
