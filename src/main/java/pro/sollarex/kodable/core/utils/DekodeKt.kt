/*
 * Decodes a JSON string into T with this kodable's readValue; a non-null path first has go run on
 * the same reader.
 */
package pro.sollarex.kodable.core.utils

import pro.sollarex.kodable.core.IKodable
import pro.sollarex.kodable.core.json.JsonReader
import pro.sollarex.kodable.core.json.invoke
import pro.sollarex.kodable.core.types.KodablePath

public fun <T> IKodable<T>.dekode(string: String, path: KodablePath? = null): T {

    val reader = JsonReader(string)

    path?.go(reader)

    return readValue(reader)
}
