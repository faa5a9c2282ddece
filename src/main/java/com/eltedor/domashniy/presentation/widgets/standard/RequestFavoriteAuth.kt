/*
 * Queues adding a promo project to favorites for after sign-in, closes the auth dialog, then opens
 * the authorization route.
 */
package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.postauth.PostAuthAction
import com.eltedor.domashniy.domain.postauth.PostAuthActionQueue
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.widgets.WidgetHostState

internal suspend fun requestFavoriteAuth(
    queue: PostAuthActionQueue,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widgetHostState: WidgetHostState,
    isShowAuthDialog: MutableState<Boolean>,
) {
    // Enqueued first, so the action is queued before the dialog closes or the route changes.
    queue.enqueue(PostAuthAction.AddProjectToFavorites(item.projectId))
    isShowAuthDialog.value = false
    widgetHostState.navigationState.navigateTo(AppRoute.Authorization)
}
