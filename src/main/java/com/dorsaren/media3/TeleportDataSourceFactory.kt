/*
 * Media3 DataSource.Factory that gives each createDataSource() call a new TeleportDataSource
 * sharing the one TeleportApi.
 */
package com.dorsaren.media3

import androidx.media3.datasource.DataSource
import com.dorsaren.core.TeleportApi

class TeleportDataSourceFactory(private val teleportApi: TeleportApi) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        return TeleportDataSource(teleportApi)
    }
}
