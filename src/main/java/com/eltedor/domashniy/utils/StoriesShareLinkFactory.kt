package com.eltedor.domashniy.utils

import android.net.Uri
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class StoriesShareLinkFactory(
    private val urlDataStorage: UrlDataStorage,
    private val sdk: StoriesSdk,
) :
    LinkFactory, CoroutineScope {

    companion object {
        private const val LINK_SCHEME = "https"
        private const val SHARE_LINK_PATH = "share"
    }

    @Volatile
    private var shareLinkDomain = ""

    /**
     * Fills the domain on an IO coroutine; createLink reads it directly if it is still
     * empty when called.
     */
    init {
        launch {
            shareLinkDomain = urlDataStorage.getCurrentServer().url
        }
    }

    /**
     * Each access creates a new SupervisorJob, so launched coroutines have no common parent to
     * cancel.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    override fun createLink(builder: (Uri.Builder) -> Uri.Builder): String {
        // A Uri.Builder given only paths renders like "/project/5", and drop(1) turns that into
        // "project/5".
        val originalLink = builder(Uri.Builder()).build().toString().drop(1)

        val obfuscatedString = sdk.linkPathObfuscator.obfuscatePath(originalLink)

        if (shareLinkDomain.isEmpty()) {
            shareLinkDomain = urlDataStorage.getCurrentServer().url
        }

        // Only the stored URL's authority is kept, and the scheme is forced to https whatever the
        // stored URL used.
        val shareDomain = Uri.parse(shareLinkDomain)

        return Uri.Builder()
            .scheme(LINK_SCHEME)
            .authority(shareDomain.authority)
            .appendPath(SHARE_LINK_PATH)
            .appendEncodedPath(obfuscatedString)
            .build()
            .toString()

    }

}
