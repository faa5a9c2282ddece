/*
 * Supplies the HTTP stack as a chain of factories. The ValvoroHttpService lambda asks for a
 * Retrofit, and the Retrofit lambda asks for a String and an OkHttpClient. Nothing is cached, so
 * each request for the service builds a new client and a new Retrofit.
 */
package ru.welsavia.channelone.tv1player.di.module

import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.http.ValvoroHttpService

class DiHttpModuleImpl : DiHttpModule, DiModule {
    private lateinit var modules: List<DiModule>
    private val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    init {
        // Keyed by String::class, so this module can hold only one String, the one that
        // provideClient receives.
        providers[String::class] = {
            provideStabUrl()
        }

        providers[OkHttpClient::class] = {
            provideOkHttpClient()
        }

        providers[Retrofit::class] = {
            provideClient(getProvider(String::class)(), getProvider(OkHttpClient::class)())
        }

        providers[ValvoroHttpService::class] = {
            provideValvoroHttpService(getProvider(Retrofit::class)())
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
