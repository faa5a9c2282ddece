/*
 * Groups the app's fixed strings and numbers into nested singleton objects: ad request keys,
 * shared links and labels, screen-grid content types, analytics names and parameter keys, and tab
 * type identifiers. Each entry is a const val, so it is a compile-time constant inlined at every
 * use site, and code that reads it must be rebuilt to see a new value. Several objects repeat the
 * same string, and a few entries refer to others, so a rename must check both values and
 * references.
 */
package com.eltedor.domashniy.data

object Constants {
    /**
     * Ad request values: dollar-delimited tokens, an id, puid query keys, a colon delimiter and
     * short target-data keys.
     */
    object AdFoxHelperValues {

        /**
         * Each backslash escapes a dollar sign so Kotlin keeps it as literal text rather than
         * starting a string template. The stored value begins and ends with three dollar signs.
         */
        const val AdFoxKey = "\$\$\$ADFOX_APP\$\$\$"
        /**
         * Kept as a String rather than a number, so it joins into text without conversion.
         */
        const val AdFoxId = "320"
        const val AdvertId = "\$\$\$ADVERT_ID\$\$\$"

        // Yandex
        const val YandexIdKey = "\$\$\$Y_ID\$\$\$"

        // PuidKeys
        const val QueryKeyPuid36 = "puid36"
        /**
         * Query keys; the numeric suffix is part of the key text, so puid35 and puid36 are
         * unrelated strings.
         */
        const val QueryKeyPuid35 = "puid35"

        // Delimiter
        const val Delimiter = ":"

        // TargeData keys
        const val AppIdKey = "app"
        const val DeviceIdKey = "adid"
        const val AdvertisingIdKey = "advid"
        const val DeviceTypeKey = "dvtp"
        const val MacAddressKey = "mac"

        /**
         * Upper snake case names, unlike the camelCase keys above; the values themselves are lower
         * snake case.
         */
        const val HUAWEI_OAID_KEY = "huawei_oaid"
        const val GOOGLE_AID_KEY = "google_aid"
    }

    /**
     * Contact and legal links, subscription links, platform labels, format patterns and shared
     * numbers.
     */
    object Common {
        const val DOMASHNIY_SUPPORT_EMAIL_LINK = "support@tvchannel.example"
        const val DOMASHNIY_INFO_EMAIL_LINK = "info@tvchannel.example"
        const val DOMASHNIY_PRIVACY_POLICY_LINK = "https://tvchannel.example/confidentiality"
        const val DOMASHNIY_USER_AGREEMENT_LINK = "https://tvchannel.example/rule"
        const val SUBSCRIPTION_SITE_LINK = "https://tvchannel.example/subscription?openModal=sub_pay"
        /**
         * Same path and query as the production link, with only the host prefix changed; the
         * logout pair below follows the same rule.
         */
        const val SUBSCRIPTION_SITE_LINK_PREPROD =
            "https://preprod.tvchannel.example/subscription?openModal=sub_pay"
        /**
         * Ends in an empty redirect_url query parameter, so text appended directly to this string
         * becomes that parameter's value.
         */
        const val SUBSCRIPTION_LOGOUT = "https://tvchannel.example/logout?redirect_url="
        const val SUBSCRIPTION_LOGOUT_PREPROD =
            "https://preprod.tvchannel.example/logout?redirect_url="
        const val AppDetails = "android"
        const val DeviceType = "mobile"

        // Названия магазинов
        const val STORE_NAME_RU_STORE = "rustore"
        const val STORE_NAME_GOOGLE = "google_play"
        const val STORE_NAME_HUAWEI = "appgallery"

        /**
         * Upper-case video type strings; a case-sensitive match needs this exact spelling.
         */
        const val NORMAL_VIDEO_TYPE = "NORMAL"
        const val UNDEFINED_VIDEO_TYPE = "UNDEFINED"
        const val DEVICE_TYPE_CODE = "3"
        /**
         * The quoted T is a literal separator between the date and time parts. The other letters
         * are date-time pattern letters, ending with a zone offset.
         */
        const val TimePattern = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
        const val TABLET_SCREEN_WIDTH = 600
        const val ScrollKey = "SCROLL"
        const val SizeKey = "SIZE"
        /**
         * Percentage on a 0 to 100 scale; for example, 95 percent of a 2000-second duration is
         * 1900 seconds.
         */
        const val MAX_DURATION_PERCENT = 95
        const val INDEX_ONE = 1
        const val ValvoroTvUrl =
            "https://player.mediavitrina.ru/CHANNEL_ID/APP_ID/sdk.json"
    }

    /**
     * Content type identifiers for screen grid blocks. Values mix camelCase, PascalCase and upper
     * snake case, so a case-sensitive comparison matches only the spelling written here.
     */
    object ScreenGridContentType {
        const val BANNER_ANNOUNCE = "bannerAnnounce"
        /**
         * The signed-in and signed-out variants share a prefix and differ only in the -auth or
         * -noauth suffix.
         */
        const val CONTINUE_WATCHING = "continueWatching-auth"
        const val CONTINUE_WATCHING_NO_AUTH = "continueWatching-noauth"
        const val SEE_ALSO = "seeAlso"
        const val TOP_PROJECTS = "topProjects"
        const val COLLECTION_LIST = "CollectionList"
        const val FAVORITES_MAIN = "favoritesMain"
        const val PROJECTS_COMPILATION = "projectsCompilation"
        const val MINI_SLIDER = "miniSlider"
        const val ON_AIR_SOON = "onAirSoon"
        const val PROMO_PROJECT = "promoProject"
        const val MAIN_SLIDER = "mainSlider"
        const val MAIN_NEW_VIDEOS = "mainNewVideos"
        const val NOW_ONLINE = "nowOnline"
        const val STORIES = "stories"
        const val STORIES_CONTINUE_WATCHING = "STORIES_CONTINUE_WATCHING"
        const val STORIES_PROJECTS = "STORIES_PROJECTS"
    }

    /**
     * Analytics strings grouped by screen or event. The same value, such as tile or button,
     * appears in several objects, and it is equal whichever object is referenced.
     */
    object Analytics {
        object Event {
            object Catalog {
                const val SCREEN = "catalog"
                const val BLOCK = "projects"
                const val EVENT_NAME_TILE = "tile"
                const val EVENT_NAME_BUTTON = "button"
            }

            object Menu {
                const val BLOCK = "menu"
                const val MAIN_EVENT_NAME = "main"
                const val CATALOG_EVENT_NAME = "catalog"
                const val TV_EVENT_NAME = "tv"
                const val PROFILE_EVENT_NAME = "profile"
                const val STORIES_EVENT_NAME = "stories"
            }

            object Authorization {
                const val SCREEN = "authorization"
                const val EVENT_VALUE_SIGN_IN = "signin"
                const val EVENT_VALUE_SIGN_UP = "signup"
                const val EVENT_NAME_BUTTON = "button"
                const val EVENT_NAME_SUCCESS = "success"
                const val EVENT_NAME_CONTINUE = "continue"

                const val BLOCK_EMAIL = "email"

                const val BLOCK_PASSWORD = "password"
            }

            /**
             * These lower camelCase properties hold values. CommonParams.eventType, with the same
             * property name, holds the key event_type, while AppStart.eventType is loading.
             */
            object AppStart {
                const val name = "app_start"
                const val eventType = "loading"
                const val block = "default"
                const val screen = "splash_screen"
            }

            object Digest {
                const val SCREEN = "digest"
                const val DETAILS = "details"
            }

            object Digests {
                const val SCREEN = "digests"
            }

            /**
             * Shared parameter names. Property names mix styles such as eventType, POSITION and
             * userId, but every value is lower case, with underscores only.
             */
            object CommonParams {
                const val eventType = "event_type"
                const val EVENT_TYPE_AUTO = "auto"
                const val eventTypeClick = "click"
                const val eventTypeShow = "show"
                const val screen = "screen"
                const val block = "block"
                const val BLOCK_DEFAULT = "default"
                const val projectId = "project_id"
                const val PROJECT_NAME = "project_name"
                const val eventValue = "event_value"
                const val trackId = "track_id"
                const val USER_SUBSCRIPTION = "user_subscription"
                /**
                 * Same value as Main.POSITION.
                 */
                const val POSITION = "position"
                const val userId = "user_id"

                const val EVENT_NAME_TILE = "tile"
            }

            object NewVideos {
                const val SCREEN = "new_videos"
            }

            object VodPlay {
                const val name = "vod_play"
            }

            object VodPlayed30 {
                const val name = "vod_played_30"
            }

            object StartStreaming {
                const val name = "streaming_play"
            }

            object Main {
                const val SCREEN = "main"

                const val BLOCK_MAIN_SLIDER = "main_slider"
                const val EVENT_NAME_TILE = "tile"
                const val POSITION = "position"
                const val COLLECTION_ID_EVENT_NAME = "collection_id"
                const val VIDEO_ID_EVENT_NAME = "video_id"
                const val EVENT_NAME_ALL = "all"
                const val EVENT_NAME_TV_PROGRAM = "tv_programm"

                /**
                 * SCREEN refers to Main.SCREEN, so the two stay equal. A const val may reference
                 * another const because its value is known at compile time. BLOCK is the only
                 * Cyrillic value among the analytics strings.
                 */
                object OnAirSoonWidget {
                    const val SCREEN = Main.SCREEN
                    const val BLOCK = "Скоро в эфире"
                    const val EVENT_NAME = "tile"
                }
            }

            object ContinueWatching {
                /**
                 * Also tied to Main.SCREEN, so continue-watching events carry the main screen's
                 * name.
                 */
                const val SCREEN = Main.SCREEN
                const val BLOCK = "continue_watching"
                const val EVENT_NAME_POP_UP_SIGN_UP = "pop_up_sign_up"
                const val EVENT_NAME_SIGN_UP = "sign_up"
                const val EVENT_NAME_ABOUT_PROJECT = "about_project"
                const val EVENT_NAME_DELETE = "delete"
                const val EVENT_NAME_MORE = "more"
            }

            object Project {
                const val SCREEN = "project"

                const val BLOCK_ALL_EPISODES = "all_episodes"
                const val BLOCK_SEASONS = "seasons"
                /**
                 * Same value as CommonParams.PROJECT_NAME.
                 */
                const val PROJECT_NAME = "project_name"

                const val BLOCK_EPISODES = "episodes"
                const val BLOCK_ABOUT = "about"
                const val EVENT_NAME_BUTTON = "button"
                const val EVENT_NAME_TILE = "tile"
                const val EVENT_NAME_WATCH_BUTTON = "watch_button"
                const val EVENT_VALUE_CURRENT_EPISODE = "current_episode"
                const val EVENT_VALUE_FIRST_EPISODE = "first_episode"
                const val BLOCK_SEE_MORE = "see_more"
                const val ALL_SERIES = "all"
                const val EVENT_VALUE_DETAILS = "details"
            }

            object Player {
                const val SCREEN = "player"
                const val VIDEO_SESSIONS_ID = "videosession_id"
                const val EVENT_NAME_WATCHPOINT = "watchpoint"
            }

            object Search {
                const val SCREEN = "search"

                const val BLOCK_SEARCH = "search"
                const val BLOCK_RECOMMENDED = "recommended"
                const val BLOCK_OFTEN_SEARCH = "often_search"
                const val EVENT_NAME = "field"
            }
        }
    }

    /**
     * Tab type identifiers. Values need not echo the constant names; for example, FILMS holds
     * kino.
     */
    object Enums {
        object CatalogTabType {
            const val SERIES = "serials"
            const val FILMS = "kino"
            const val PROGRAM = "program"
        }

        object TvProgramTabType {
            const val LIVE = "live"
            const val TV_PROGRAM = "tv_program"
        }
    }
}
