/*
 * Supplies one shared FrequencyDbHelper. On the first request, its provider takes a Context from
 * the AppModuleImpl among the modules given to initModules, builds the helper and caches it. Later
 * requests return the cached helper.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import kotlin.reflect.KClass
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper

class DbModuleImpl : DbModule, DiModule {
    private var cachedFrequencyDbHelper: FrequencyDbHelper? = null
    private lateinit var modules: List<DiModule>
    private val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    init {
        providers[FrequencyDbHelper::class] = {
            cachedFrequencyDbHelper
                ?: provideDbHelper(modules.first { it is AppModuleImpl }.getProvider(Context::class)()).also {
                    cachedFrequencyDbHelper = it
                }
        }
    }

    override fun initModules(modules: List<DiModule>) {
        this.modules = modules
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getProvider(clazz: KClass<T>): () -> T {
        return (providers[clazz] as? () -> T)
            ?: throw IllegalArgumentException("No provider for ${clazz.simpleName}")
    }
}
