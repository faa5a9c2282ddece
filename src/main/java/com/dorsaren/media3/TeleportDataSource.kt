package com.dorsaren.media3

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import com.dorsaren.core.TeleportApi
import com.dorsaren.core.TeleportRequest
import com.dorsaren.core.TeleportResponse
import com.dorsaren.core.TeleportWrongHttpCodeException
import com.dorsaren.core.utils.Log
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.webview.segment_buffer.ReadTimeoutException
import java.net.SocketTimeoutException

/**
 * Passing true marks this as a network source for transfer listeners.
 */
class TeleportDataSource(private val teleportApi: TeleportApi) : BaseDataSource(true) {

    /**
     * Bytes still owed to the caller. C.LENGTH_UNSET means unknown, and 0 means end of input.
     */
    private var bytesToRead: Int = 0

    @Volatile
    private var currentResponse: TeleportResponse? = null
    private var dataSpec: DataSpec? = null
    private var isOpened = false

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        transferInitializing(dataSpec)

        val request = dataSpec.createTeleportRequest()
        val response = try {
            teleportApi.execute(request).also {
                currentResponse = it
            }
        } catch (e: Exception) {
            throwDataSourceException(e)
        }

        val responseCode = response.code
        // On a non-2xx code the response is closed and isOpened stays false, so close() will not
        // call transferEnded.
        if (responseCode !in 200..<300) {
            closeResponse()
            throw InvalidHttpCodeException(code = responseCode, message = response.message)
        }
        isOpened = true
        transferStarted(dataSpec)

        val contentLength = response.contentLength
        val initialPosition = dataSpec.position.takeIf { it != 0L } ?: 0L
        // A contentLength of -1 means unknown, so only a known length can reject the position.
        if (contentLength != -1 && initialPosition > contentLength) {
            throwOutOfRangeException()
        }
        // The request carries no range, so the position is reached by reading and discarding
        // bytes.
        if (initialPosition > 0) {
            try {
                skipBytes(initialPosition, response)
            } catch (e: Exception) {
                Log.e(e.detailedMessage())
                throwDataSourceException(e)
            }
        }
        // With position 200, contentLength 1000 and unset length, 800 bytes remain.
        bytesToRead = when {
            dataSpec.length != -1L -> dataSpec.length.toInt()
            contentLength != -1 -> contentLength.toInt() - initialPosition.toInt()
            else -> C.LENGTH_UNSET
        }
        return bytesToRead.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) return 0
        if (bytesToRead == 0) return C.RESULT_END_OF_INPUT

        val length = if (bytesToRead != C.LENGTH_UNSET) minOf(bytesToRead, readLength) else readLength
        // A response that is null after close or a failed open is reported as a connection
        // failure.
        val readResponse = currentResponse?.stream ?: throw DataSourceException(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)

        val read = try {
            readResponse.read(buffer, offset, length)
        } catch (e: Exception) {
            Log.e("read error: ${e.detailedMessage()}")
            throwDataSourceException(e)
        }

        // A -1 from the stream passes through unchanged as C.RESULT_END_OF_INPUT.
        if (read > 0) {
            if (bytesToRead != C.LENGTH_UNSET) {
                bytesToRead -= read
            }
            bytesTransferred(read)
        }
        return read
    }

    override fun getUri(): Uri? = currentResponse?.uri ?: dataSpec?.uri
    override fun getResponseHeaders(): Map<String, List<String>> = currentResponse?.headers ?: emptyMap()

    override fun close() {
        closeResponse()
        bytesToRead = 0
        if (isOpened) {
            transferEnded()
            isOpened = false
        }
        dataSpec = null
    }

    private fun closeResponse() {
        try {
            currentResponse?.close()
        } catch (e: Exception) {
            Log.e(e.detailedMessage())
        } finally {
            // Cleared even when close throws, so later reads fail instead of using the old stream.
            currentResponse = null
        }
    }

    private fun DataSpec.createTeleportRequest(): TeleportRequest = TeleportRequest(
        url = uri,
        httpMethod = getHttpMethod(),
        headers = httpRequestHeaders
    )

    private fun DataSpec.getHttpMethod(): TeleportRequest.HttpMethod = when (httpMethod) {
        // A POST with no body sends an empty one.
        DataSpec.HTTP_METHOD_POST -> TeleportRequest.HttpMethod.Post(httpBody ?: ByteArray(0))
        DataSpec.HTTP_METHOD_HEAD -> TeleportRequest.HttpMethod.Head
        else -> TeleportRequest.HttpMethod.Get
    }

    private fun skipBytes(bytesToSkip: Long, response: TeleportResponse) {
        val skipBuffer = ByteArray(4 * 1024)
        var skipped = 0L

        while (skipped < bytesToSkip) {
            val toRead = minOf((bytesToSkip - skipped).toInt(), skipBuffer.size)
            val read: Int = response.stream.read(skipBuffer, 0, toRead)
            // If the stream ends before the position, the position is out of range. Skipped bytes
            // still count as transferred.
            if (read == -1) throwOutOfRangeException()

            skipped += read
            bytesTransferred(read)
        }
    }

    private fun throwDataSourceException(exception: Exception): Nothing {
        val errorCode = exception.getErrorCode()
        // An HTTP code on the exception or its direct cause becomes InvalidHttpCodeException.
        // Other exceptions get a timeout or connection-failure code.
        val code = when {
            exception is TeleportWrongHttpCodeException -> exception.code
            exception.cause is TeleportWrongHttpCodeException -> (exception.cause as TeleportWrongHttpCodeException).code
            else -> null
        }

        if(code != null){
            throw InvalidHttpCodeException(code = code, message = exception.message ?: "")
        }

        val errorMessage = exception.getMessage()
        throw DataSourceException(errorMessage, exception, errorCode)
    }

    private fun throwOutOfRangeException() {
        throw DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)
    }

    private fun Exception.getErrorCode(): Int = when {
        this is SocketTimeoutException || this is ReadTimeoutException -> PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT
        cause is SocketTimeoutException || cause is ReadTimeoutException -> PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT
        else -> PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
    }

    /**
     * The cause's message wins even when it is null.
     */
    private fun Exception.getMessage(): String? = when {
        cause != null -> cause?.message
        else -> message
    }

    class InvalidHttpCodeException(val code: Int, message: String) : DataSourceException(
        message,
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
    )
}
