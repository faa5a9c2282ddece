package com.dorsaren.core.webview.segment_buffer

import java.io.IOException

/**
 * Reading a segment from the buffer did not finish in time.
 */
class ReadTimeoutException(message: String? = null) : IOException(message)
