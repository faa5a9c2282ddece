package com.eltedor.domashniy.domashniy_network.httpclient

import com.eltedor.domashniy.domashniy_network.httpclient.base.BaseHttpClientBuilder

/**
 * Builder for creating a basic HTTP client with default configurations.
 */
class HttpClientBuilder : BaseHttpClientBuilder<HttpClientBuilder>() {

    /**
     * Returns the current instance of [HttpClientBuilder].
     */
    override fun self() = this
}
