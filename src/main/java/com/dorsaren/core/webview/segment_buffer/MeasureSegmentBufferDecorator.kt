/*
 * Wraps a SegmentBuffer so that reading through inputStream() is timed, while writes, errors,
 * size, source and close go straight to the wrapped buffer. Each stream from inputStream() starts
 * two milestones on its first byte and stops its own read milestone at end of stream.
 */
package com.dorsaren.core.webview.segment_buffer

import com.dorsaren.core.SegmentId
import com.dorsaren.core.metrics.TimeMilestoneMeasurer
import com.dorsaren.core.metrics.milestones.TimeMilestone
import java.io.InputStream
import okio.BufferedSource

internal class MeasureSegmentBufferDecorator(
    private val segmentId: SegmentId,
    private val realSegmentBuffer: SegmentBuffer,
    private val timeMilestoneMeasurer: TimeMilestoneMeasurer
) : SegmentBuffer {

    /**
     * One object shared by every stream from inputStream(). It is started on each stream's first
     * read and is not stopped in this class.
     */
    private val readWriteMilestone = SegmentReadWriteMileStone(segmentId)

    override fun writeError(ex: Exception) = realSegmentBuffer.writeError(ex)
    override fun write(source: BufferedSource): Long = realSegmentBuffer.write(source)
    override val source: BufferedSource
        get() = realSegmentBuffer.source

    override fun inputStream(): InputStream = MeasureInputStream(realSegmentBuffer.inputStream())
    override fun close() = realSegmentBuffer.close()
    override fun size(): Long = realSegmentBuffer.size()

    private inner class MeasureInputStream(
        private val inputStream: InputStream
    ) : InputStream() {
        @Volatile
        private var isCompleted = false

        @Volatile
        private var totalRead = 0L
        private val milestone = SegmentReadMilestone(segmentId)

        // Only the single-byte read is overridden. InputStream's default read(byte[], int, int)
        // calls it once per byte, so bulk reads are timed too. For an empty stream, the first call
        // both starts and stops the read milestone.
        override fun read(): Int {
            if (totalRead == 0L) {
                timeMilestoneMeasurer.startMeasure(milestone)
                timeMilestoneMeasurer.startMeasure(readWriteMilestone)
            }
            val read = inputStream.read()
            if (read == -1) {
                isCompleted = true
                timeMilestoneMeasurer.stopMeasure(milestone)
            } else {
                totalRead += 1L
            }
            return read
        }

        override fun close() = inputStream.close()
    }

    private class SegmentReadMilestone(
        private val segmentId: SegmentId
    ) : TimeMilestone {

        override val key: String
            get() = "SegmentBuffer.Read.$segmentId"
    }

    private class SegmentReadWriteMileStone(
        private val segmentId: SegmentId
    ) : TimeMilestone {

        override val key: String
            get() = "SegmentBuffer.ReadWrite.Difference:$segmentId"
    }
}
