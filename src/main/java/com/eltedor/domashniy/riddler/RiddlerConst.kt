package com.eltedor.domashniy.riddler

/**
 * Values are looked up by exact string, so renaming one loses that setting.
 */
internal object RiddlerConst {
    // key for turms configuration
    const val TURMS_CONFIGURATION_SETTINGS_KEY = "turms_configuration"

    //key for main additional widgets
    const val MAIN_ADDITIONAL_WIDGET_SETTINGS_KEY = "main_additional_widgets"

    //key for beholder host name
    const val BEHOLDER_HOST_NAME_SETTINGS_KEY = "beholder_hostname"

    //key for contest settings
    const val CONTEST_SETTINGS_KEY = "eventConfig.deshky"

    /**
     * key for app review popup settings
     */
    const val APP_REVIEW_SETTINGS_KEY = "rate_popup_settings"
}
