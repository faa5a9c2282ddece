/*
 * Holds the digest detail screen state and turns screen events into state updates, analytics posts
 * or navigation actions. The projects flow is requested once, at construction, and the title
 * starts empty. Only a SetTitle event fills the title, so analytics posted before that event carry
 * an empty block name.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail

import com.eltedor.domashniy.analytics.events.digest.DigestMoreDetailsClickEvent
import com.eltedor.domashniy.analytics.events.digest.DigestProjectClickEvent
import com.eltedor.domashniy.domain.usecase.GetDetailDigestUseCase
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenAction
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenEvent
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenState
import com.eltedor.domashniy_analytics.AnalyticService

/**
 * The use case is called during construction, so the projects flow stays tied to the route's
 * collectionId for the view model's whole lifetime.
 */
class DigestDetailViewModel(
    route: AppRoute.DigestDetail,
    useCase: GetDetailDigestUseCase,
    private val analyticService: AnalyticService
) : MVIBaseViewModel<DigestDetailScreenState, DigestDetailScreenAction, DigestDetailScreenEvent>(
    DigestDetailScreenState(
        title = "",
        projectsFlow = useCase.getDetailDigest(route.collectionId)
    )
) {

    override fun obtainEvent(viewEvent: DigestDetailScreenEvent) {
        when (viewEvent) {
            DigestDetailScreenEvent.OnBackPressed -> onBackPressed(DigestDetailScreenAction.OnBack)
            is DigestDetailScreenEvent.ProjectClick -> {
                // The analytics event reads the title at click time and is posted before the
                // navigation action is emitted.
                analyticService.post(
                    DigestProjectClickEvent(
                        projectName = viewEvent.projectName,
                        position = viewEvent.position,
                        block = viewState.title
                    )
                )
                navigateToProject(viewEvent.id)
            }
            // This branch only records analytics; it changes neither the state nor the navigation.
            DigestDetailScreenEvent.MoreDetailsClickEvent -> {
                analyticService.post(
                    DigestMoreDetailsClickEvent(
                        block = viewState.title
                    )
                )
            }
            is DigestDetailScreenEvent.SetTitle -> {
                // copy keeps the same projectsFlow instance and replaces only the title.
                updateState { it.copy(title = viewEvent.title) }
            }
        }
    }

    private fun navigateToProject(id: String) {
        // The screen's action collector turns this action into navigateTo(AppRoute.Project(id)).
        setViewAction(DigestDetailScreenAction.NavigateToProject(id))
    }
}
