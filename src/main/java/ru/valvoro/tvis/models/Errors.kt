/*
 * Each subclass fixes one VAST error code and message, so catching VastError yields both. Code 502
 * covers a nonlinear resource that could not be fetched.
 */
package ru.valvoro.tvis.models

/** An interactive-advert failure with its VAST error code. */
open class VastError(val code: Int, message: String) : Exception(message)

class XmlParsingError : VastError(100, "XML parsing error")
class VastValidationError : VastError(101, "VAST schema validation error")
class RequestErrorOrTimeout : VastError(301, "Timeout of VAST URI provided in Wrapper")
class WrapperNestingLimitError : VastError(302, "Wrapper limit reached")
class EmptyVastError : VastError(303, "No VAST response after one or more Wrappers")
class UnableFetchNonLinearAds : VastError(502, "Unable to fetch NonLinear resource")
