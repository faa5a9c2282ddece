package com.ctc.media.sdk.utils.crypto

import org.kodein.di.DI
import org.kodein.di.instance

/**
 * The path of a shared link, hidden for the share link and revealed from an opened one. Where the
 * transform fails the path is kept as it is.
 */
class LinkPathObfuscator(di: DI) {
    private val cryptographer: Cryptographer by di.instance(tag = "COMPOSITE")

    fun obfuscatePath(path: String): String = runCatching { cryptographer.encrypt(path) }.getOrDefault(path)

    fun deObfuscatePath(path: String): String = runCatching { cryptographer.decrypt(path) }.getOrDefault(path)
}
