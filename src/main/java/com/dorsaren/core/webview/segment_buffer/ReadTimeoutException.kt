package com.dorsaren.core.webview.segment_buffer

/**
 * Reading a segment from the buffer did not finish in time.
 */
class ReadTimeoutException(message: String? = null) : Exception(message)
