/*
 * Reads the main_additional_widgets setting from the Riddler client and returns it only for the
 * main screen. Any other screen, a failed lookup or an empty additional_items list becomes null.
 */
package com.eltedor.domashniy.riddler.domain.usecase

import com.eltedor.domashniy.riddler.domain.models.MainAdditionalWidgets
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient

class GetAdditionalWidgetsForScreenUseCase(
    private val riddlerClient: RiddlerClient
) {
    /**
     * For example, execute(null) returns null without calling the client, and execute("main")
     * returns null when additional_items is empty.
     */
    suspend fun execute(screenType: String?): MainAdditionalWidgets? {
        // Показываем виджеты только на главном экране
        if (screenType != SCREEN_TYPE_MAIN) {
            return null
        }

        // A non-Success result fails the safe cast, so lookup errors turn into null instead of
        // throwing.
        val widgets = (riddlerClient.getSettingByKey(
            "main_additional_widgets",
            MainAdditionalWidgets::class.java
        ) as? Result.Success)?.data

        // Возвращаем null если настроек нет или additional_items пуст
        return widgets?.takeIf { !it.additional_items.isNullOrEmpty() }
    }

    companion object {
        private const val SCREEN_TYPE_MAIN = "main"
    }
}
