package com.ctc.media.sdk

import com.ctc.media.sdk.player.PlayerFactory
import com.ctc.media.sdk.projects.ProjectViewModel
import com.ctc.media.sdk.projects.feature.ProjectFeatureScope

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.scoped

internal object Services {

    val module = DI.Module(name = "Services") {

        // One view model per project feature, built from the given params
        bind {
            // Each bare instance() takes its type from the matching constructor parameter, so the
            // argument order must follow ProjectViewModel's constructor. PlayerFactory is named
            // explicitly because only its bound create reference is passed.
            scoped(ProjectFeatureScope).factory { params: ProjectViewModel.ViewModelParams ->
                ProjectViewModel(
                    params,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance<PlayerFactory>()::create,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    di
                )
            }
        }

    }

}
