package com.ctc.media.sdk

import com.ctc.media.sdk.search.SearchDataSource
import org.kodein.di.DI
import org.kodein.di.instance

/**
 * The SDK's data sources the host reads directly, taken from the SDK's container on first use.
 */
class DataSources(di: DI) {
    val searchDataSource: SearchDataSource by di.instance()
}
