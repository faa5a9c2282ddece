/*
 * Contract for reading, storing and clearing one optional URL string asynchronously.
 */
package com.eltedor.domashniy.domashniy_data_storage.beholder

interface BeholderUrlDataStorage {
    suspend fun fetchUrl(): String?
    suspend fun addUrl(url: String)
    suspend fun clear()
}
