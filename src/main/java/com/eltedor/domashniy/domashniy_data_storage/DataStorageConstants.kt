/*
 * Gathers the storage file names and preference key names that the data storage classes read and
 * write under, along with base server addresses. These names are written to disk, so renaming one
 * leaves data saved under the old name unreachable.
 */
package com.eltedor.domashniy.domashniy_data_storage

object DataStorageConstants {

	object Base {
		const val PrefName = "domashniy_prefs_data_storage"
	}

	object RefreshToken {
		const val PrefName = "pref_refresh_user_token"
	}

	object Email {
		const val PrefName = "pref_user_email"
	}

	const val DEVICE_ID_PREF_NAME = "domashniy_device_id"
	const val INVALID_ANDROID_ID = "9774d56d682e549c"

	object UserToken {
		const val PrefName = "pref_user_token"
	}

	object UserId {
		const val PREF_NAME = "pref_user_id"
		const val PREF_TEMP_NAME = "pref_temp_user_id"
		const val PREF_NAME_NESSIE_ID = "pref_user_nessie_id"
	}

	/**
	 * Unlike most groups, Url holds a StorageName and a PrefName as well as address values.
	 */
	object Url {
		const val StorageName = "domashniy_url_preferences"
		const val PrefName = "pref_base_url"
		const val ProdUrl: String = "https://tv-prod.example/"
		const val StageUrl: String = "https://tv-stage.example/"
		const val PreprodUrl: String = "https://tv-preprod.example/"
		const val ProdAppId: String = "PROD_APP_ID"
	}

	const val RiddlerBeholderHostName = "riddler_beholder_host_name"

	object Metrica {
		const val PrefName = "pref_app_metrica"
	}

	object StoriesViewed {
		const val PrefName = "pref_stories_viewed_ids"
	}

	object BannerAnnounce {
		/**
		 * BannerAnnounceDataStorage adds a cleaned page key to this prefix, giving one Long key
		 * per page.
		 */
		const val DismissUntilPrefix = "pref_banner_announce_dismiss_until_"
	}
}
