package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Interceptor that adds necessary headers to the OkHttp requests.
 *
 * @param context The context to retrieve information about the app and device.
 */
open class HeadersInterceptor(private val context: Context) : Interceptor {

    /**
     * Intercepts the request and applies the required headers.
     *
     * @param chain The Interceptor.Chain to proceed with the request.
     * @return The response from the server.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Every header is set with header(), which replaces any same-named value already on the
        // request.
        val builder = chain.request().newBuilder()

        // The nesting is evaluated inside out, so app-type is applied first and X-Version-Build
        // last. All header names differ, so the order does not change the result.
        val response = chain.proceed(
            addBuildVersion(
                addOS(
                    addDeviceType(
                        addAppVersion(
                            addContentTypeUtf8(
                                addAppDetails(
                                    addAppType(builder)
                                )
                            )
                        )
                    )
                )
            ).build()
        )
        return response
    }

    /**
     * Adds the "app-type" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addAppType(builder: Request.Builder): Request.Builder {
        builder.header(APP_TYPE_HEADER, APP_TYPE)
        return builder
    }

    /**
     * Adds the "app-details" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addAppDetails(builder: Request.Builder): Request.Builder {
        builder.header(APP_DETAILS_HEADER, PLATFORM)
        return builder
    }

    /**
     * Adds the "Content-Type" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addContentTypeUtf8(builder: Request.Builder): Request.Builder {
        builder.header(APP_CONTENT_TYPE, APP_CHARSET_UTF_8)
        return builder
    }

    /**
     * Adds the "X-App-Version" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addAppVersion(builder: Request.Builder): Request.Builder {
        // Literal value, sent unchanged on every request.
        builder.header(APP_VERSION, "6.4.0")
        return builder
    }

    /**
     * Adds the "X-Device-Type" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addDeviceType(builder: Request.Builder): Request.Builder {
        builder.header(APP_DEVICE_TYPE, getDeviceType(context))
        return builder
    }

    /**
     * Adds the "X-OS" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addOS(builder: Request.Builder): Request.Builder {
        // Pipe-separated as platform|OS name|release|manufacturer, for example
        // "android|Android|13|" followed by the manufacturer string.
        builder.header(
            APP_OS,
            "${PLATFORM}|${getOSName()}|${Build.VERSION.RELEASE}|${Build.MANUFACTURER}"
        )
        return builder
    }

    /**
     * Adds the "X-Version-Build" header to the request.
     *
     * @param builder The request builder.
     * @return The request builder with the added header.
     */
    private fun addBuildVersion(builder: Request.Builder): Request.Builder {
        // Literal build number, sent unchanged on every request.
        builder.header(APP_VERSION_BUILD, "213")
        return builder
    }

    /**
     * Retrieves the type of the device (Mobile, Tablet, TV, Watch).
     *
     * @param context The context of the app.
     * @return The device type as a string.
     */
    private fun getDeviceType(context: Context): String {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // TV and watch modes take priority over screen size. Every other mode, such as car or
        // desk, falls through to the size check.
        return when (uiModeManager.currentModeType) {
            Configuration.UI_MODE_TYPE_TELEVISION -> "TV"
            Configuration.UI_MODE_TYPE_WATCH -> "Watch"
            else -> checkTabletDevice(context)
        }
    }

    /**
     * Checks whether the device is a tablet or a mobile device based on screen size.
     *
     * @param context The context of the app.
     * @return "Tablet" if the device is a tablet, otherwise "Mobile".
     */
    private fun checkTabletDevice(context: Context): String {
        val metrics = context.resources.displayMetrics
        // Despite the names, these hold squared inches: pixels divided by dots per inch, then
        // squared.
        val widthInches: Float = (metrics.widthPixels / metrics.xdpi).pow(2)
        val heightInches: Float = (metrics.heightPixels / metrics.ydpi).pow(2)
        // Diagonal by Pythagoras. For example, 1080 px at 420 dpi ≈ 2.57 in and 2340 px at 420 dpi
        // ≈ 5.57 in give a diagonal of about 6.14 in, so the result is Mobile.
        val screenInches: Float = sqrt((widthInches + heightInches)).toFloat()

        // The 7-inch threshold is inclusive.
        return if (screenInches >= 7.0) {
            "Tablet"
        } else {
            "Mobile"
        }
    }

    /**
     * Determines the operating system name based on the device's build information.
     *
     * @return The name of the operating system ("HarmonyOS", "EMUI", or "Android").
     */
    private fun getOSName(): String {
        // HarmonyOS is checked before EMUI, so a display string containing both reports HarmonyOS.
        if (Build.DISPLAY.contains("HarmonyOS", ignoreCase = true)) {
            return "HarmonyOS"
        }
        if (Build.DISPLAY.contains("EMUI", ignoreCase = true)) {
            return "EMUI"
        }
        return "Android"
    }

    companion object {
        // Constants for header names and values
        private const val APP_CONTENT_TYPE = "Content-Type"
        private const val APP_CHARSET_UTF_8 = "application/json; charset=utf-8"
        private const val APP_DETAILS_HEADER = "app-details"
        private const val APP_TYPE_HEADER = "app-type"
        private const val APP_VERSION = "X-App-Version"
        private const val APP_VERSION_BUILD = "X-Version-Build"
        private const val APP_DEVICE_TYPE = "X-Device-Type"
        private const val APP_OS = "X-OS"

        private const val PLATFORM = "android"
        private const val APP_TYPE = "mobile"
    }
}
