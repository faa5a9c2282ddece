// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.server

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory

/**
 * The certificates the engine's own local server uses, for the WebView to trust; null when the
 * engine has none.
 */
class SSLProvider(private val keyStore: KeyStore?) {
    val trustManagerFactory: TrustManagerFactory? by lazy {
        keyStore?.let { store ->
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        }
    }
}
