package com.ctc.media.sdk.feature.purcahse

import android.net.Uri
import com.ctc.media.sdk.EnvironmentManager
import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.feature.purcahse.repositories.Tariff
import com.ctc.media.sdk.feature.purcahse.usecases.GetTariffsUseCase
import com.ctc.media.sdk.feature.purcahse.usecases.PurchaseProductWebUseCase
import com.ctc.media.sdk.session.SdkSessionType
import com.ctc.media.sdk.session.SessionService

/**
 * Buying coins on the web: a guest is sent to registration first; a signed-in user gets the
 * product's payment page. Nothing here marks anything paid: the server tells after the payment.
 */
class PurchaseProductLogic(
    private val getTariffsUseCase: GetTariffsUseCase,
    private val purchaseProductWebUseCase: PurchaseProductWebUseCase,
    private val appSettingsProvider: AppSettingsProvider,
    private val sessionService: SessionService,
    private val environmentManager: EnvironmentManager,
) {
    suspend fun getTariffs(): Result<List<Tariff>> = getTariffsUseCase()

    suspend fun purchase(productId: Int, navigation: PurchaseLogicNavigationDelegate) {
        if (sessionService.getSession()?.sessionType.let { it == null || it is SdkSessionType.GuestUser }) {
            navigation.showRegistrationFlow()
            return
        }
        navigation.showLoader()
        val url = purchaseProductWebUseCase(productId)
        navigation.hideLoader()
        url.onSuccess { navigation.showPaymentWebView(absolute(it)) }
    }

    // A relative page address is taken from the current environment's server.
    private fun absolute(url: String): String =
        if (Uri.parse(url).isAbsolute) url else environmentManager.currentEnv.value.baseUrl + url.removePrefix("/")
}
