package com.eltedor.domashniy.onboarding.guide

/**
 * Общие флаги для использования в проекте
 */
object CommonFlags {
    /**
     * Флаг загрузки приложения
     */
    const val APP_LOADING = "app_loading"
}
