package com.eltedor.domashniy.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The old API signs each GET: sig is the md5 of the query (app id first) and the secret. */
class ApiRequestBuilderTest {

    @Test
    fun requestCarriesItsParametersAndTheirSignature() {
        val url = ApiRequestBuilder.Tracks("12", "3")
        assertTrue(url.contains("/tracks.json?"))
        val query = url.substringAfter("?").substringBefore("&sig=")
        assertEquals("app_id=YOUR_APP_ID&page=3&per_page=100&project_id=12", query)
        assertEquals(ApiRequestBuilder.md5(query + "YOUR_API_SECRET"), url.substringAfter("&sig="))
        assertEquals(32, url.substringAfter("&sig=").length)
    }
}
