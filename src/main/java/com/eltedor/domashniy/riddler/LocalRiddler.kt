/*
 * Maps the currently selected server environment to its Riddler endpoint and builds a
 * RiddlerClient for it, always tagged with the fixed ANDROID platform string.
 */
package com.eltedor.domashniy.riddler

import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import ru.lorveren.riddler.presentation.RiddlerClient

internal class LocalRiddler {
    companion object {
        private const val RIDDLER_URL_PROD = "https://prod.app.example/riddler"
        private const val RIDDLER_URL_PREPROD = "https://preprod.app.example/riddler"
        private const val RIDDLER_URL_STAGE = "https://stage.app.example/riddler"
        private const val PLATFORM = "ANDROID"

        fun getClient(serverUrl: UrlDataStorage.ServerUrl): RiddlerClient {
            // The when has no else branch, so adding a ServerUrl value fails to compile until it
            // is mapped here.
            val riddlerUrl = when (serverUrl) {
                UrlDataStorage.ServerUrl.Prod -> RIDDLER_URL_PROD
                UrlDataStorage.ServerUrl.Preprod -> RIDDLER_URL_PREPROD
                UrlDataStorage.ServerUrl.Stage -> RIDDLER_URL_STAGE
            }
            return RiddlerClient.Builder(riddlerUrl, PLATFORM).build()
        }
    }
}
