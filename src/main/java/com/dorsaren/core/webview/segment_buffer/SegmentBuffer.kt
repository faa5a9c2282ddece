/*
 * Contract for a segment buffer filled by write() or failed by writeError(), and read back through
 * source or inputStream().
 */
package com.dorsaren.core.webview.segment_buffer

import java.io.InputStream
import okio.BufferedSource

internal interface SegmentBuffer {

    fun writeError(ex: Exception)

    fun write(source: BufferedSource): Long

    fun close()

    val source: BufferedSource

    fun inputStream(): InputStream

    fun size(): Long
}
