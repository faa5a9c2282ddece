/*
 * Loads the rate_popup_settings entry and always returns usable review-popup settings. It falls
 * back to AppReviewSettings.DEFAULT when the lookup fails or has no data.
 */
package com.eltedor.domashniy.riddler.domain.usecase

import com.eltedor.domashniy.riddler.domain.models.AppReviewSettings
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient

class GetAppReviewSettingsUseCase(
    private val riddlerClient: RiddlerClient
) {
    suspend fun execute(): AppReviewSettings {
        // Its return value is discarded, and the key lookup below runs only after this call
        // returns.
        riddlerClient.getSettings()

        val settings = riddlerClient.getSettingByKey(
            "rate_popup_settings",
            AppReviewSettings::class.java
        )

        return if (settings is Result.Success) {
            settings.data ?: AppReviewSettings.DEFAULT
        } else {
            AppReviewSettings.DEFAULT
        }
    }
}
