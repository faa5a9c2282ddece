/*
 * Passes the given key to the banner-announce storage's dismiss call, suspending until it returns.
 */
package com.eltedor.domashniy.presentation.widgets.standard

import com.eltedor.domashniy.domashniy_data_storage.BannerAnnounceDataStorage

suspend fun dismissBannerAnnounce(
    storage: BannerAnnounceDataStorage,
    dismissKey: String,
) {
    storage.dismiss(dismissKey)
}
