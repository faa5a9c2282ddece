/*
 * Sets up the web view with JavaScript, DOM storage and a bridge object, and installs a client
 * that decides TLS errors. An untrusted or expired certificate can still proceed if every X509
 * trust manager from the provider's factory accepts it. Any other error, a hostname mismatch, a
 * missing factory or a certificate that cannot be read cancels the load.
 */
package com.dorsaren.core.webview

import android.net.http.SslError
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorsaren.core.BuildConfig
import com.dorsaren.core.server.SSLProvider
import com.dorsaren.core.utils.Env
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.utils.Log

import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

internal class WebViewConfigurator(
    private val bridge: JavaScriptBridge,
    private val webView: WebView,
    private val certificateProvider: SSLProvider
) {

    fun configure() {
        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            domStorageEnabled = true
            allowContentAccess = true
            // File access stays on, but pages loaded from file URLs cannot reach other file URLs
            // or other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }
        // Remote debugging of page contents depends only on the `IS_RC` build flag.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.IS_RC)

        webView.webViewClient = HandleCertErrorWebViewClient()
        // The bridge object is exposed under this name to script in any page this web view loads.
        webView.addJavascriptInterface(bridge, "androidBridge")
    }

    private class DebugChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return true
        }
    }

    private inner class HandleCertErrorWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

            val sslError = error ?: run {
                handler?.cancel()
                return
            }

            val trustManagerFactory =
                certificateProvider.trustManagerFactory ?: run {
                    handler?.cancel()
                    return
                }

            // checking only for errors related to certificate
            val errorCode = sslError.primaryError
            // A mismatch flag cancels the load even when the primary error is acceptable. For
            // example, SSL_UNTRUSTED together with SSL_IDMISMATCH cancels.
            if ((errorCode != SslError.SSL_UNTRUSTED && errorCode != SslError.SSL_EXPIRED) ||
                sslError.hasError(SslError.SSL_IDMISMATCH)
            ) {
                handler?.cancel()
                return
            }
            val certificate = getCertFromSSLError(sslError) ?: run {
                handler?.cancel()
                return
            }

            try {
                // The certificate is checked alone as a one-element chain with the auth type
                // "generic". The first trust manager that rejects it throws and skips `proceed`,
                // and non-X509 managers are ignored.
                trustManagerFactory.trustManagers.forEach {
                    (it as? X509TrustManager)?.checkServerTrusted(arrayOf(certificate), "generic")
                }
                handler?.proceed()
                return
            } catch (e: Exception) {
                Log.e("Error check certificate: ${e.detailedMessage()}")
            }
            // This is reached only after a trust check has thrown.
            handler?.cancel()
        }
    }

    private fun getCertFromSSLError(error: SslError): X509Certificate? {
        // From API 29 the certificate is read through the public accessor. Earlier levels fall
        // back to reflection on a private field, and any failure there returns null, which makes
        // the caller cancel.
        if (Env.hasApi29()) {
            return error.certificate.x509Certificate
        }
        // try to get X509Certificate from mX509Certificate field(0-28 API)
        return try {
            val field = error.certificate.javaClass.getDeclaredField("mX509Certificate")
            field.isAccessible = true
            return field.get(error.certificate) as X509Certificate
        } catch (e: Exception) {
            Log.e("Error get X509Certificate: ${e.detailedMessage()}")
            null
        }
    }
}
