/*
 * Answers the SDK's app-setting and subtitle questions by reading the riddler contract by key on
 * every call, with no caching. A non-Success result, a value of the wrong type or a thrown error
 * all become null, which each public method replaces with its default. Device info is passed
 * straight through to the resolver.
 */
package com.ctc.media.sdk.appsettings

import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerContract

/**
 * The SDK's settings from the remote settings service (riddler); a setting it can't give takes
 * its default.
 */
class PixusAppSettingsProvider(
    private val riddler: RiddlerContract,
    private val deviceInfoResolver: DeviceInfoResolver,
) : AppSettingsProvider, AppSubtitleSettingsProvider, DeviceInfoProvider {

    override suspend fun getMinuteLimit(): Int = number(KEY_MINUTE_LIMIT) ?: DEFAULT_MINUTE_LIMIT

    /**
     * With no remote value the advert limit is 0 per window.
     */
    override suspend fun getAdvertLimit(): Int = number(KEY_ADVERT_LIMIT) ?: DEFAULT_ADVERT_LIMIT

    /**
     * A blank string counts as no default, so subtitles start off.
     */
    override suspend fun getDefaultSubtitleLanguage(): String? =
        runCatching {
            (riddler.getSettingByKey(KEY_SUBTITLE_LANGUAGE, String::class.java) as? Result.Success)?.data
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()

    /**
     * The fallback runs only when the array setting is missing or fails. With a default language
     * "en" the list is ["en"]; with none it is empty. An empty array from riddler stays empty.
     */
    override suspend fun getSubtitleLanguages(): List<String> =
        runCatching {
            (riddler.getSettingByKey(KEY_SUBTITLE_LANGUAGES, Array<String>::class.java) as? Result.Success)?.data?.toList()
        }.getOrNull() ?: listOfNotNull(getDefaultSubtitleLanguage())

    override suspend fun getDeviceInfo(): DeviceInfo = deviceInfoResolver.resolve()

    /**
     * Any numeric value is accepted and truncated by toInt, e.g. 30.9 becomes 30.
     */
    private suspend fun number(key: String): Int? =
        runCatching { (riddler.getSettingByKey(key, Number::class.java) as? Result.Success)?.data?.toInt() }.getOrNull()

    private companion object {
        const val KEY_MINUTE_LIMIT = "stories_advert_minute_limit"
        const val KEY_ADVERT_LIMIT = "stories_advert_limit"
        const val KEY_SUBTITLE_LANGUAGE = "stories_default_subtitle_language"
        const val KEY_SUBTITLE_LANGUAGES = "stories_subtitle_languages"
        const val DEFAULT_MINUTE_LIMIT = 60
        const val DEFAULT_ADVERT_LIMIT = 0
    }
}
