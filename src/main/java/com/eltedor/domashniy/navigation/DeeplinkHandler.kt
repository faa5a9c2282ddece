/*
 * Turns incoming deeplinks into navigation calls. Each setDeeplink overload writes a string into a
 * StateFlow, and initHandler collects it. For each value, parse classifies the string into a
 * LinkType and stores it in lastLinkTypeValue, and navigate passes it on to NavigationState. clear
 * then resets both the stored type and the flow to null. Because the handler is a singleton
 * object, every caller shares one pending link, and a link set before initHandler starts is still
 * handled when collection begins.
 */
package com.eltedor.domashniy.navigation

import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import com.ctc.media.sdk.StoriesSdk
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object DeeplinkHandler : KoinComponent {
    private const val INTERNAL_DOMAIN = "https://mediachannel.example/"
    /**
     * Koin resolves this lazily on first access, so it must be registered before the first share
     * link on the Domashniy host is handled.
     */
    private val sdkStoriesSdk by inject<StoriesSdk>()

    private val deeplinkHelperDataLoading by inject<DeeplinkHelperDataLoading>()

    private val _deeplinkState = MutableStateFlow<String?>(null)
    private val deeplinkState: StateFlow<String?> = _deeplinkState.asStateFlow()

    /**
     * Holds the result of the latest parse. navigate reads it, so calling navigate directly acts
     * on whatever parse last stored, or does nothing after clear.
     */
    private var lastLinkTypeValue: LinkType? = null

    fun setDeeplink(uri: Uri) {
        _deeplinkState.value = uri.toString()
    }

    fun setDeeplink(intent: Intent?) {
        // A null intent leaves the state unchanged. An intent with no data writes null, which
        // parses to Invalid.
        intent ?: return
        _deeplinkState.value = intent.dataString
    }

    fun setDeeplink(value: String) {
        _deeplinkState.value = value
    }

    fun clear() {
        lastLinkTypeValue = null
        _deeplinkState.value = null
    }

    /**
     * Never returns on its own, because collecting a StateFlow does not complete, so it must run
     * in a coroutine that lives as long as the navigation host. The null written by clear is also
     * collected, parses to Invalid and navigates nowhere.
     */
    suspend fun initHandler(navigationState: NavigationState) {
        deeplinkState.collect { value ->
            lastLinkTypeValue = parse(value)
            navigate(navigationState)
        }
    }

    fun navigate(navigationState: NavigationState) {
        when (val direction = lastLinkTypeValue) {
            is LinkType.DeepLink -> {
                when (direction.type) {
                    LinkTypeParam.Project,
                    LinkTypeParam.Collection,
                    LinkTypeParam.Main,
                    LinkTypeParam.Catalog,
                    LinkTypeParam.Tv,
                    LinkTypeParam.Stories,
                    LinkTypeParam.Profile,
                        -> {
                        navigationState.navigateTo(DeepLinkParser.parse(direction.uri))
                    }

                    LinkTypeParam.Domashniy -> {
                        // This is a substring test, so any path containing "share" takes this
                        // branch. Other links on this host open in the in-app web view.
                        if (direction.uri.path?.contains("share") == true) {
                            // Shared links carry an obfuscated story path as the last segment
                            direction.uri.pathSegments.lastOrNull()
                                ?.let { url ->
                                    val encodeUrl = sdkStoriesSdk.linkPathObfuscator.deObfuscatePath(url)
                                    navigationState.navigateTo(DeepLinkParser.parseStories(encodeUrl))
                                }
                        } else {
                            val url = direction.uri.toString()
                            navigationState.navigateTo(AppRoute.WebView(url))
                        }
                    }

                    LinkTypeParam.Video -> {
                        val playerData = DeepLinkParser.parse(direction.uri) as? DeepLinkDestination.Player ?: return
                        // Navigation waits until the loader calls back with a numeric id. The id
                        // is passed on as a string, and playback progress is not reset.
                        deeplinkHelperDataLoading.loadingTrackFromId(playerData.trackId) { trackId ->
                            navigationState.openPlayer(trackId.toString(), resetProgress = false)
                        }
                    }
                }
            }

            is LinkType.External -> navigationState.openExternalLink(direction.url)
            is LinkType.InternalWeb -> {
                val url = direction.url
                navigationState.navigateTo(AppRoute.WebView(url))
            }

            is LinkType.Invalid,
            null,
                -> Unit
        }

        // Runs after every branch that does not return early. Because the flow then holds null,
        // setting the same link string again still emits a new value.
        clear()
    }

    private fun parse(input: String?): LinkType {
        if (input.isNullOrBlank()) return LinkType.Invalid

        val uri = input.toUri()

        for (type in LinkTypeParam.entries) {
            if (uri.host == type.host) {
                return LinkType.DeepLink(uri, type)
            }
        }

        // Other video hosts that the parser accepts also open the player.
        if (runCatching { DeepLinkParser.parse(uri) }.getOrNull() is DeepLinkDestination.Player) {
            return LinkType.DeepLink(uri, LinkTypeParam.Video)
        }

        if (input.startsWith(INTERNAL_DOMAIN, ignoreCase = true)) {
            return LinkType.InternalWeb(input)
        }

        return try {
            // A string that contains the internal domain anywhere else, for example inside a query
            // parameter, is classed as Invalid instead of being opened externally.
            if (input.contains(INTERNAL_DOMAIN, ignoreCase = true)) {
                LinkType.Invalid
            } else {
                LinkType.External(input)
            }
        } catch (e: Exception) {
            LinkType.Invalid
        }
    }
}
