/*
 * Throws KodableException when a decoded property value is null, naming the property and type; the
 * message string is built only when the check fails.
 */
package pro.sollarex.kodable.core.utils

import pro.sollarex.kodable.core.types.KodableException

private fun assert(condition: Boolean, lazyMessage: () -> String) {
    if (!condition) {
        val message = lazyMessage()
        throw KodableException(message)
    }
}


public fun propertyAssert(value: Any?, name:String, clz:String) = assert(
    value != null,
    { "Non nullable property '$name' didn't decoded for type '$clz'" }
)
