/*
 * Performs a blocking HTTP GET with HttpURLConnection and returns the body only when the status is
 * 200.
 */
package com.lorveren.turms_client.network.requestHandler

import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal object RequestHandler : CommonRequestHandler {
    private const val GET = "GET"


    override fun requestGET(url: Uri): String? {
        var result: String? = null
        val obj = URL(url.toString())
        val con = obj.openConnection() as HttpURLConnection
        con.requestMethod = GET
        // Reading responseCode sends the request, and connection or I/O failures up to this point
        // are not caught, so they reach the caller.
        val responseCode = con.responseCode
        println("Response Code :: $responseCode")
        if (responseCode == HttpURLConnection.HTTP_OK) { // success
            try {
                val inp =
                    BufferedReader(InputStreamReader(con.inputStream))
                var inputLine: String?
                val response = StringBuffer()
                // readLine strips line terminators, so a body of several lines is joined into one,
                // which still parses as JSON because newlines there are only whitespace.
                while (inp.readLine().also { inputLine = it } != null) {
                    response.append(inputLine)
                }
                inp.close()
                result = response.toString()
            } catch (e: Throwable) {
                try {
                    e.printStackTrace()
                } finally {
                    con.disconnect()
                }
                // A read failure disconnects and returns null, the same result as any status other
                // than 200.
                return null
            }
        }
        con.disconnect()
        return result
    }

}
