/*
 * Shared string names plus a cache size of 25 × 1024 × 1024 = 26,214,400 bytes.
 */
package com.eltedor.domashniy.domashniy_network

object NetworkConstants {
    const val SerConvFactory = "SerConvFactory"
    const val BaseClient = "BaseClient"
    const val BaseRetrofit = "BaseRetrofit"
    const val cacheSize: Long = 25 * 1024 * 1024
}
