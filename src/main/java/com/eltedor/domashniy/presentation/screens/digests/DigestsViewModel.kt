/*
 * Holds the digest screen state and turns UI events into one-off actions. The initial state takes
 * its title from the route and its flow from GetDigestUseCase. A digest click posts analytics and
 * then opens the detail screen, and a back click emits OnBackPressed.
 */
package com.eltedor.domashniy.presentation.screens.digests

import com.eltedor.domashniy.analytics.events.digest.DigestClickEvent
import com.eltedor.domashniy.domain.usecase.GetDigestUseCase
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenAction
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenEvent
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenState
import com.eltedor.domashniy_analytics.AnalyticService

class DigestsViewModel (
    route: AppRoute.Digest,
    useCase: GetDigestUseCase,
    private val analyticService: AnalyticService
) : MVIBaseViewModel<
        DigestsScreenState,
        DigestsScreenAction,
        DigestsScreenEvent>(
    initialState = DigestsScreenState(
        title = route.title,
        collectionFlow = useCase.getDigest()
    )
) {

    override fun obtainEvent(viewEvent: DigestsScreenEvent) {
        when (viewEvent) {
            DigestsScreenEvent.OnBackClicked -> onBackPressed(DigestsScreenAction.OnBackPressed)
            is DigestsScreenEvent.DigestClick -> {
                // The analytics event is posted before the navigation action is emitted.
                analyticService.post(DigestClickEvent(viewEvent.position, viewEvent.title))
                openDetailCollection(viewEvent.id, viewEvent.title)
            }
        }
    }

    /**
     * The title travels in the action, but DigestsScreen builds the route from id alone.
     */
    private fun openDetailCollection(id: String, title: String) {
        setViewAction(
            DigestsScreenAction.OpenCollectionDetailScreen(id, title)
        )
    }

}
