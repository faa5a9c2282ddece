package com.ctc.media.sdk.utils.crypto

import com.ctc.media.sdk.EnvironmentManager

/**
 * Hides and reveals the link paths the SDK shares. The transforms themselves are not in this
 * build (the code hides these strings, and no decoder for them is written here): every call fails
 * and callers keep the path as it is.
 */
interface Cryptographer {
    fun encrypt(value: String): String

    fun decrypt(value: String): String
}

private fun notInBuild(): Nothing = throw UnsupportedOperationException("link path transform is not in this build")

class XorCryptographer(
    private val environmentManager: EnvironmentManager,
) : Cryptographer {
    override fun encrypt(value: String): String = notInBuild()

    override fun decrypt(value: String): String = notInBuild()
}

object Base64Cryptographer : Cryptographer {
    override fun encrypt(value: String): String = notInBuild()

    override fun decrypt(value: String): String = notInBuild()
}

/**
 * Encrypts through each cryptographer in order and decrypts in the reverse order.
 */
class CompositeCryptographer(
    private val cryptographers: List<Cryptographer>,
) : Cryptographer {
    override fun encrypt(value: String): String = cryptographers.fold(value) { acc, it -> it.encrypt(acc) }

    override fun decrypt(value: String): String = cryptographers.foldRight(value) { it, acc -> it.decrypt(acc) }
}
