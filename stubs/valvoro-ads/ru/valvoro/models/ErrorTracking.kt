// Stand-in for the vendor ad SDK's ru.valvoro.models (absent from the tree): only what the code calls.
package ru.valvoro.models

/**
 * An ad-processing failure that carries its VAST error code.
 */
open class ErrorTracking(val code: Int, message: String) : Exception(message)
