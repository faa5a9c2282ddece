package pro.sollarex.kodable.core

import pro.sollarex.kodable.core.json.JsonReader

/**
 * Decodes one value of T from the spot where the reader stands.
 */
interface IKodable<T> {
    fun readValue(reader: JsonReader): T
}
