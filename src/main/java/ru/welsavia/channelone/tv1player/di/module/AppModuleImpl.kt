/*
 * Builds app-wide objects on demand: init fills a map from class to factory lambda, and
 * getProvider finds a lambda by class and casts it to the asked type. No result is cached, so each
 * call of a lambda builds its value again.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import ru.welsavia.channelone.tv1player.ValvoroSDK
import kotlin.reflect.KClass

class AppModuleImpl : AppModule, DiModule {
    private lateinit var modules: List<DiModule>
    private val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    init {
        providers[ValvoroSDK::class] = {
            provideApplication()
        }

        // Looks up the ValvoroSDK provider on each call instead of calling provideApplication
        // directly.
        providers[Context::class] = {
            provideContext(getProvider(ValvoroSDK::class)())
        }
    }

    override fun initModules(modules: List<DiModule>) {
        this.modules = modules
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getProvider(clazz: KClass<T>): () -> T {
        // A class with no entry gives null here and so the exception; the cast itself cannot catch
        // an entry of the wrong type, because T is erased at runtime.
        return (providers[clazz] as? () -> T)
            ?: throw IllegalArgumentException("No provider for ${clazz.simpleName}")
    }
}
