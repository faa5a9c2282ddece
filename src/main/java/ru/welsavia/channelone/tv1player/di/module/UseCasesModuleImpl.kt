/*
 * Resolves service instances by their class: a map pairs each type with a lambda that builds it
 * through the UseCasesModule defaults. Dependencies owned by other modules, such as the HTTP
 * client, context and database helper, are fetched when a provider runs, by finding the sibling
 * module in the list given to initModules and asking it for its provider. Only the frequency
 * manager factory is cached here.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

class UseCasesModuleImpl : UseCasesModule, DiModule {
    /**
     * Set by initModules; a provider that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modules: List<DiModule>
    private var cachedUserFrequencyManagerFactory: UserFrequencyManagerFactory? = null

    override fun initModules(modules: List<DiModule>) {
        this.modules = modules
    }

    /**
     * The lambdas run only when a provider is invoked, so the map can be built in the constructor
     * before modules is assigned.
     */
    private val providers = mutableMapOf<KClass<*>, () -> Any>(
        ApiMustacheResolver::class to { provideApiMustacheResolver() },
        ConfigParser::class to {
            // first throws NoSuchElementException when no module of that class was passed to
            // initModules.
            modules.first { it is DiHttpModuleImpl }.let {
                provideConfigParser(it.getProvider(OkHttpClient::class).invoke())
            }
        },
        PreferencesHelper::class to {
            modules.first { it is AppModuleImpl }.let {
                provideSharedPreferences(it.getProvider(Context::class).invoke())
            }
        },
        TimeCountsResolver::class to { provideTimeCountsResolver() },
        StatisticTrackerManager::class to {
            // Goes through this module's own provider, so each tracker gets a newly built
            // resolver.
            provideStatisticTrackerManager(getProvider(TimeCountsResolver::class).invoke())
        },
        FeatureCheckerManager::class to {
            modules.first { it is AppModuleImpl }.let {
                provideFeatureCheckerManager(it.getProvider(Context::class).invoke())
            }
        },
        WhiteListChecker::class to {
            modules.first { it is DiHttpModuleImpl }.let {
                provideWhiteListChecker(it.getProvider(OkHttpClient::class).invoke())
            }
        },
        // The factory is created once and then reused
        UserFrequencyManagerFactory::class to {
            if (cachedUserFrequencyManagerFactory == null) {
                modules.first { it is DbModuleImpl }.let {
                    cachedUserFrequencyManagerFactory = provideUserFrequencyManagerFactory(
                        it
                            .getProvider(FrequencyDbHelper::class)
                            .invoke()
                    )
                }
                cachedUserFrequencyManagerFactory as UserFrequencyManagerFactory

            } else {
                cachedUserFrequencyManagerFactory!!
            }
        }
    )

    /**
     * An unregistered class raises IllegalArgumentException; the cast is unchecked because the
     * lambda's return type is erased at runtime.
     */
    override fun <T : Any> getProvider(clazz: KClass<T>): () -> T {
        @Suppress("UNCHECKED_CAST")
        return providers[clazz] as? (() -> T)
            ?: throw IllegalArgumentException("No provider for ${clazz.simpleName}")
    }
}
