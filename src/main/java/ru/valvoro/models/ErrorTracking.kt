package ru.valvoro.models

/**
 * An ad-processing failure that carries its VAST error code (the code the error URLs get as
 * [ERRORCODE]).
 */
open class ErrorTracking(val code: Int, message: String) : Exception(message) {
    class XmlParsingError : ErrorTracking(100, "XML parsing error")
    class VastValidationError : ErrorTracking(101, "VAST schema validation error")
    class RequestErrorOrTimeout : ErrorTracking(301, "Timeout of VAST URI provided in Wrapper")
    class WrapperNestingLimitError : ErrorTracking(302, "Wrapper limit reached")
    class EmptyVastError : ErrorTracking(303, "No VAST response after one or more Wrappers")
    class MediaFileNotFoundError : ErrorTracking(401, "File not found")
    class UnsupportedMediaFileError : ErrorTracking(403, "Couldn't find MediaFile that is supported")
}
