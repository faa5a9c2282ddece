/*
 * An in-memory segment buffer shared by one writing thread and any number of readers, all
 * coordinated on a single monitor. write copies the source in chunks and wakes waiting readers
 * after each; writeError, close and completion wake them too, and a reader then throws, aborts, or
 * sees end of stream.
 */
package com.dorsaren.core.webview.segment_buffer

import java.io.IOException
import java.io.InputStream
import okio.Buffer
import okio.BufferedSource
import okio.buffer
import okio.source

/** The segment's buffer was closed (the request went away) while its bytes were being written. */
class ReadAbortException : IOException("Segment buffer closed while writing")

/**
 * A segment's bytes in memory. Readers get what is written so far and wait for more until the
 * writer is done, fails, or [readTimeoutMs] passes with nothing new.
 */
internal class SegmentBufferImpl(private val readTimeoutMs: Long) : SegmentBuffer {
    private val lock = Object()
    private val buffer = Buffer()
    private var isComplete = false
    private var isClosed = false
    private var error: Exception? = null

    /**
     * Blocks until the source is exhausted and returns the bytes copied; a close during the copy
     * throws ReadAbortException and leaves the buffer incomplete.
     */
    override fun write(source: BufferedSource): Long {
        var total = 0L
        val chunk = Buffer()
        while (true) {
            // The source is read outside the lock, so readers are not held up while the writer
            // waits on input.
            val read = source.read(chunk, CHUNK_SIZE)
            if (read == -1L) break
            synchronized(lock) {
                if (isClosed) throw ReadAbortException()
                buffer.write(chunk, read)
                total += read
                lock.notifyAll()
            }
        }
        synchronized(lock) {
            isComplete = true
            lock.notifyAll()
        }
        return total
    }

    override fun writeError(ex: Exception) = synchronized(lock) {
        error = ex
        lock.notifyAll()
    }

    override fun close() = synchronized(lock) {
        isClosed = true
        // Clearing frees the bytes at once; any reader, at any position, then finds nothing left
        // to read and throws.
        buffer.clear()
        lock.notifyAll()
    }

    override val source: BufferedSource
        get() = inputStream().source().buffer()

    override fun inputStream(): InputStream = ReaderStream()

    override fun size(): Long = synchronized(lock) { buffer.size }

    /** Reads from its own position, so every reader gets the whole segment. */
    private inner class ReaderStream : InputStream() {
        private var position = 0L

        override fun read(): Int {
            val one = ByteArray(1)
            return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xFF
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int = synchronized(lock) {
            if (len == 0) return 0
            // The deadline is fixed once per call, so wake-ups that bring no readable bytes do not
            // extend it: with a 5000 ms timeout, a reader still without bytes after 5 s throws
            // ReadTimeoutException.
            val deadline = System.currentTimeMillis() + readTimeoutMs
            while (position >= buffer.size) {
                // A recorded error is checked before close and completion, so it is reported even
                // if the writer also finished.
                error?.let { throw IOException(it) }
                if (isClosed) throw ReadAbortException()
                if (isComplete) return -1
                val wait = deadline - System.currentTimeMillis()
                if (wait <= 0) throw ReadTimeoutException("No segment bytes for $readTimeoutMs ms")
                lock.wait(wait)
            }
            // For example, with len 8192, 10000 bytes buffered and position 4000, this returns
            // 6000.
            val count = minOf(len.toLong(), buffer.size - position).toInt()
            val copy = Buffer()
            // copyTo leaves the shared buffer intact, so other readers keep their own positions.
            buffer.copyTo(copy, position, count.toLong())
            System.arraycopy(copy.readByteArray(), 0, b, off, count)
            position += count
            count
        }
    }

    companion object {
        private const val CHUNK_SIZE = 8 * 1024L
    }
}
