package com.ctc.media.sdk.utils.crypto

import android.util.Base64
import com.ctc.media.sdk.EnvironmentManager

/**
 * Hides and reveals the link paths the SDK shares.
 */
interface Cryptographer {
    fun encrypt(value: String): String

    fun decrypt(value: String): String
}

/**
 * XORs the text's UTF-8 bytes with the current environment's base URL (ISO-8859-1 keeps each
 * resulting byte as one character); decrypt undoes it.
 */
class XorCryptographer(
    private val environmentManager: EnvironmentManager,
) : Cryptographer {
    private fun xor(bytes: ByteArray): ByteArray {
        val key = environmentManager.currentEnv.value.baseUrl.toByteArray()
        return ByteArray(bytes.size) { (bytes[it].toInt() xor key[it % key.size].toInt()).toByte() }
    }

    override fun encrypt(value: String): String = String(xor(value.toByteArray()), Charsets.ISO_8859_1)

    override fun decrypt(value: String): String = String(xor(value.toByteArray(Charsets.ISO_8859_1)))
}

/**
 * URL-safe Base64 without padding or line breaks, so the result is one path segment.
 */
object Base64Cryptographer : Cryptographer {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    override fun encrypt(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.ISO_8859_1), FLAGS)

    override fun decrypt(value: String): String = String(Base64.decode(value, FLAGS), Charsets.ISO_8859_1)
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
