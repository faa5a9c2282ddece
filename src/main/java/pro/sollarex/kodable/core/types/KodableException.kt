package pro.sollarex.kodable.core.types

/**
 * A decoding failure: a missing property, a path that leads nowhere, or malformed JSON.
 */
class KodableException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
