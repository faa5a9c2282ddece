/*
 * Registers the app's domain use cases and related services with Koin so that other code can
 * request them by type. Most entries use factoryOf, which builds a fresh instance on each request.
 * The entries using singleOf share one instance across the container, so any state they hold, such
 * as the pending post-auth queue or the viewed-stories events, is seen by every consumer. Koin
 * fills each constructor parameter from definitions in loaded modules when the instance is first
 * created, and fails at that point if a parameter has no definition.
 */
package com.eltedor.domashniy.di.usecase

import com.eltedor.domashniy.domain.postauth.PostAuthActionProcessor
import com.eltedor.domashniy.domain.postauth.PostAuthActionQueue
import com.eltedor.domashniy.domain.postauth.PostAuthActionQueueImpl
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.GetDetailDigestUseCase
import com.eltedor.domashniy.domain.usecase.GetDigestUseCase
import com.eltedor.domashniy.domain.usecase.HideContinueWatchingTrackUseCase
import com.eltedor.domashniy.domain.usecase.LoadProjectFavoriteStateUseCase
import com.eltedor.domashniy.domain.usecase.SendProjectForNotificationUseCase
import com.eltedor.domashniy.domain.usecase.impl.GetDetailDigestUseCaseImpl
import com.eltedor.domashniy.domain.usecase.impl.GetDigestUseCaseImpl
import com.eltedor.domashniy.domain.usecase.impl.HideContinueWatchingTrackUseCaseImpl
import com.eltedor.domashniy.domain.usecase.impl.LoadProjectFavoriteStateUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.GetStoriesWidgetUseCase
import com.eltedor.domashniy.domain.usecase.widgets.GetStoriesWidgetUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.LoadContinueWatchingWidgetUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadContinueWatchingWidgetUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.LoadStoryContentUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadStoryContentUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.MarkStoryViewedUseCase
import com.eltedor.domashniy.domain.usecase.widgets.MarkStoryViewedUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoriesEventBus
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoriesEventBusImpl
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * These definitions resolve only after this value is passed in the module list given to Koin at
 * startup.
 */
val useCaseModule = module {
    // With bind, the instance can be requested by its interface as well as by its implementation
    // class.
    factoryOf(::GetDigestUseCaseImpl) bind GetDigestUseCase::class
    factoryOf(::GetDetailDigestUseCaseImpl) bind GetDetailDigestUseCase::class

    factoryOf(::LoadContinueWatchingWidgetUseCaseImpl) bind LoadContinueWatchingWidgetUseCase::class
    factoryOf(::GetStoriesWidgetUseCaseImpl) bind GetStoriesWidgetUseCase::class
    factoryOf(::LoadRemoteWidgetUseCaseImpl) bind LoadRemoteWidgetUseCase::class

    factoryOf(::LoadStoryContentUseCaseImpl) bind LoadStoryContentUseCase::class

    factoryOf(::MarkStoryViewedUseCaseImpl) bind MarkStoryViewedUseCase::class

    factoryOf(::LoadProjectFavoriteStateUseCaseImpl) bind LoadProjectFavoriteStateUseCase::class

    factoryOf(::LoadWidgetsForScreenUseCaseImpl) bind LoadWidgetsForScreenUseCase::class

    // With singleOf, Koin creates this once and hands every caller the same instance.
    singleOf(::HideContinueWatchingTrackUseCaseImpl) bind HideContinueWatchingTrackUseCase::class
    // Publishers and subscribers must receive the same bus instance for events to reach each
    // other, and singleOf guarantees that.
    singleOf(::ViewedStoriesEventBusImpl) bind ViewedStoriesEventBus::class

    // Pending post-auth action queue.
    singleOf(::PostAuthActionQueueImpl) bind PostAuthActionQueue::class
    // No bind here, so consumers must ask for the concrete PostAuthActionProcessor type.
    singleOf(::PostAuthActionProcessor)

    // Availability subscriptions, single-scoped.
    singleOf(::SendProjectForNotificationUseCase)
    // Like the lines around it, this is registered only under its concrete class.
    singleOf(::DeleteProjectFromNotificationUseCase)
    singleOf(::GetAvailabilityReminderProjectsUseCase)
}
