/*
 * Keeps the subscription site URL in screen state and turns screen events into one-off navigation
 * actions. When it is built, it picks a URL from the current server and the user's auth status and
 * writes it into state. A site click posts an analytics event and then sends NavigateToSite with
 * whatever URL the state holds at that moment.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription

import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.subscription.SubscriptionGoToSiteEvent
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models.DetailInfoSubscriptionScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models.DetailInfoSubscriptionScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models.DetailInfoSubscriptionScreenState

class DetailInfoSubscriptionViewModel(
    private val userStateData: UserStateData,
    private val urlDataStorage: UrlDataStorage,
    private val analyticService: AnalyticService,
) : MVIBaseViewModel<
        DetailInfoSubscriptionScreenState,
        DetailInfoSubscriptionScreenAction,
        DetailInfoSubscriptionScreenEvent>(DetailInfoSubscriptionScreenState()) {

    /**
     * URL resolution starts at construction, before any event can arrive.
     */
    init {
        initUrl()
    }

    override fun obtainEvent(viewEvent: DetailInfoSubscriptionScreenEvent) {
        when (viewEvent) {
            DetailInfoSubscriptionScreenEvent.NavigateToSiteClick -> {
                // The analytics event is posted before the navigation action is sent.
                analyticService.post(SubscriptionGoToSiteEvent())
                navigateToSite()
            }
            // OnBack is passed as the action argument, and the screen maps an OnBack action to
            // navigationState.onBack().
            DetailInfoSubscriptionScreenEvent.OnBack -> onBackPressed(DetailInfoSubscriptionScreenAction.OnBack)
        }
    }

    private fun navigateToSite() {
        // The URL is read at click time, so it reflects initUrl only once its coroutine has
        // updated the state.
        sendAction(DetailInfoSubscriptionScreenAction.NavigateToSite(viewState.url))
    }

    private fun initUrl() {
        launchViewModelScope {
            // For example, Preprod with isAuth() false yields the preprod logout URL, whose
            // redirect_url points at the preprod subscription page.
            val url: String = when (urlDataStorage.getCurrentServer()) {
                UrlDataStorage.ServerUrl.Prod -> { //проверка на продовый сервер
                    when (userStateData.isAuth()) {
                        true -> "https://site.example/subscription?openModal=sub_pay"
                        false -> "https://site.example/logout?redirect_url=https://site.example/subscription?openModal=sub_pay"
                    }
                }
                UrlDataStorage.ServerUrl.Preprod -> {//проверка на тестовый (preprod) сервер
                    when (userStateData.isAuth()) {
                        true -> "https://preprod.site.example/subscription?openModal=sub_pay"
                        false -> "https://preprod.site.example/logout?redirect_url=https://preprod.site.example/subscription?openModal=sub_pay"
                    }
                }
                else -> return@launchViewModelScope //для остальных серверов состояние не меняется
            }
            // This line is reached only for Prod or Preprod, because every other server returns
            // early.
            updateState { it.copy(url = url) }
        }
    }
}
