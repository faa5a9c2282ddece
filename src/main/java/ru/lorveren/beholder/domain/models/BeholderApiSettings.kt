/*
 * Groups the version strings for the configuration, delete and send calls, with DefaultSettings
 * filling any setting not passed in from the file-level constants below.
 */
package ru.lorveren.beholder.domain.models

sealed class BeholderApiSettings {

    data class ConfigurationApiSettings(
        val apiVersion: String,
        val serviceId: String,
    ) : BeholderApiSettings()

    data class DeleteApiSettings(
        val apiVersion: String,
    ) : BeholderApiSettings()

    data class SendApiSettings(
        val apiVersion: String,
        val scrobblingVersion: String
    ) : BeholderApiSettings()

    data class ApiConfig(
        val configuration: ConfigurationApiSettings,
        val delete: DeleteApiSettings,
        val send: SendApiSettings
    ) : BeholderApiSettings()

    /**
     * Unlike ApiConfig, this is a plain class, so equality compares identity and there is no copy;
     * each of the three settings can be overridden on its own.
     */
    class DefaultSettings(
        val configuration: ConfigurationApiSettings = ConfigurationApiSettings(
            CONFIGURATION_API_VERSION,
            CONFIGURATION_SERVICE_ID
        ),
        val delete: DeleteApiSettings = DeleteApiSettings(
            DELETE_API_VERSION
        ),
        val send: SendApiSettings = SendApiSettings(
            SEND_API_VERSION,
            SEND_SCROBBLING_VERSION
        )
    ) : BeholderApiSettings()
}

/**
 * These are strings, to match the version parameters of the network calls.
 */
private const val CONFIGURATION_API_VERSION = "1"
private const val CONFIGURATION_SERVICE_ID = "2"
private const val DELETE_API_VERSION = "2"
private const val SEND_API_VERSION = "2"
private const val SEND_SCROBBLING_VERSION = "1"
