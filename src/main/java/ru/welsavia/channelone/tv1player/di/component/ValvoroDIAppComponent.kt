/*
 * Implements AppComponent by building five DiModule instances, wiring each one against the full
 * list in init, and then resolving each exposed property from a module provider on first read.
 * Context comes from AppModuleImpl and all other properties come from UseCasesModuleImpl. Each
 * provider result is cast with as, so a provider that returns the wrong type throws
 * ClassCastException on the first read of that property.
 */
package ru.welsavia.channelone.tv1player.di.component

import android.content.Context
import ru.welsavia.channelone.tv1player.di.module.AppModuleImpl
import ru.welsavia.channelone.tv1player.di.module.DbModuleImpl
import ru.welsavia.channelone.tv1player.di.module.DiHttpModuleImpl
import ru.welsavia.channelone.tv1player.di.module.DiModule
import ru.welsavia.channelone.tv1player.di.module.RepositoryModuleImpl
import ru.welsavia.channelone.tv1player.di.module.UseCasesModuleImpl
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

internal class ValvoroDIAppComponent : AppComponent {

    /**
     * Every lookup below uses filterIsInstance().first(), so each module type must appear in this
     * list, or first() throws NoSuchElementException. This list must be declared above init,
     * because initializers run top to bottom.
     */
    private val modules: List<DiModule> = listOf(
        AppModuleImpl(),
        DiHttpModuleImpl(),
        RepositoryModuleImpl(),
        UseCasesModuleImpl(),
        DbModuleImpl()
    )

    /**
     * Each module receives the whole list, including itself, and the calls run in the same order
     * as the list.
     */
    init {
        modules.filterIsInstance<AppModuleImpl>().first().initModules(modules)
        modules.filterIsInstance<DiHttpModuleImpl>().first().initModules(modules)
        modules.filterIsInstance<RepositoryModuleImpl>().first().initModules(modules)
        modules.filterIsInstance<UseCasesModuleImpl>().first().initModules(modules)
        modules.filterIsInstance<DbModuleImpl>().first().initModules(modules)
    }

    /**
     * Lazy runs the provider only on the first read and caches the result. With the default
     * synchronized mode, all later reads on this component return that same instance.
     */
    override val context by lazy { modules.filterIsInstance<AppModuleImpl>().first().getProvider(Context::class).invoke() as Context }
    override val configParser by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(ConfigParser::class).invoke() as ConfigParser }
    override val apiMustacheResolver by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(ApiMustacheResolver::class).invoke() as ApiMustacheResolver }
    override val preferencesHelper by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(PreferencesHelper::class).invoke() as PreferencesHelper }
    override val statisticTrackerManager by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(StatisticTrackerManager::class).invoke() as StatisticTrackerManager }
    override val featureCheckerManager by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(FeatureCheckerManager::class).invoke() as FeatureCheckerManager }
    override val userFrequencyManagerFactory by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(UserFrequencyManagerFactory::class).invoke() as UserFrequencyManagerFactory }
    override val whiteListChecker by lazy { modules.filterIsInstance<UseCasesModuleImpl>().first().getProvider(WhiteListChecker::class).invoke() as WhiteListChecker }
}
