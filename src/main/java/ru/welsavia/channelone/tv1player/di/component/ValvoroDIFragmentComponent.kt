/*
 * Implements FragmentComponent with a single FragmentModuleImpl that is wired in init and supplies
 * the ViewModelFactory lazily on first read.
 */
package ru.welsavia.channelone.tv1player.di.component

import ru.welsavia.channelone.tv1player.di.module.DiModule
import ru.welsavia.channelone.tv1player.di.module.FragmentModuleImpl
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.ui.ViewModelFactory

internal class ValvoroDIFragmentComponent() : FragmentComponent {

    private val modules: List<DiModule> = listOf(FragmentModuleImpl())

    init {
        modules.filterIsInstance<FragmentModuleImpl>().first().initModules(modules)
    }

    /**
     * The provider result is cast to ViewModelFactory on the first read, so any other type throws
     * ClassCastException there.
     */
    override val viewModelFactory by lazy { modules.filterIsInstance<FragmentModuleImpl>().first().getProvider(ViewModelFactory::class).invoke() as ViewModelFactory }

    override fun inject(target: ValvoroTVPlayerFragment) {

    }
}
