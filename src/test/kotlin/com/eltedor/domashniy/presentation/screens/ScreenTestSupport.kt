/*
 * Shared helpers for the screen tests: building Retrofit APIs, recording analytics and view-model
 * actions, pumping the main looper until a condition holds, and reading the first load of a paging
 * flow as a list. recordActions and firstLoad collect on Dispatchers.Unconfined, so collection
 * starts at once on the calling thread. Work the view models post to the main looper runs only
 * when awaitMain idles it. Tests call recordActions before sending events, and rely on awaitMain
 * both to drive the pending work and to fail after ten seconds.
 */
package com.eltedor.domashniy.presentation.screens

import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** The app's APIs on the stand-in server, as the base Retrofit builds them. */
inline fun <reified T> api(): T = provideApi(
    Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
        .addConverterFactory(provideConverterFactory()).build()
)

/** Keeps what the screens post. */
class RecordedAnalytics : AnalyticService {
    val events = mutableListOf<AnalyticEvent>()
    override fun post(event: AnalyticEvent) { events += event }
}

/** Runs the main looper (view model scope) until [done] holds, for at most 10 s. */
fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    // The condition is checked before each idle, so a condition that already holds returns without
    // running the looper; the sleep leaves time for network calls on other threads.
    while (System.currentTimeMillis() < deadline && !done()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // The closing check turns a timeout into an assertion failure instead of a silent return.
    assertTrue(done())
}

/** The actions a view model sends from now on. */
fun <A> MVIBaseViewModel<*, A, *>.recordActions(): List<A> {
    val actions = mutableListOf<A>()
    // Unconfined runs the collector up to its first suspension right here, so it is subscribed
    // before this returns; the job is not kept, so collection lasts for the rest of the test.
    CoroutineScope(Dispatchers.Unconfined).launch { viewActions().collect { actions += it } }
    return actions
}

/** The items of the first load of a paged flow, presented as a list shows them. */
fun <T : Any> Flow<PagingData<T>>.firstLoad(): List<T> {
    val differ = AsyncPagingDataDiffer(
        diffCallback = object : DiffUtil.ItemCallback<T>() {
            // Equality serves for both identity and content, which is enough because only the
            // final snapshot is read.
            override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        },
        updateCallback = object : ListUpdateCallback {
            // Updates are ignored; the items are read from the snapshot once loading has ended.
            override fun onInserted(position: Int, count: Int) = Unit
            override fun onRemoved(position: Int, count: Int) = Unit
            override fun onMoved(fromPosition: Int, toPosition: Int) = Unit
            override fun onChanged(position: Int, count: Int, payload: Any?) = Unit
        },
        mainDispatcher = Dispatchers.Unconfined,
        workerDispatcher = Dispatchers.Unconfined,
    )
    var presented = false
    var refresh: LoadState = LoadState.Loading
    differ.addOnPagesUpdatedListener { presented = true }
    differ.addLoadStateListener { refresh = it.refresh }
    val job = CoroutineScope(Dispatchers.Unconfined).launch { collectLatest { differ.submitData(it) } }
    // Loading counts as ended when refresh fails, or when pages have been presented and refresh is
    // NotLoading; requiring presentation as well keeps the snapshot from being read before any
    // page arrives. On an error, the list returned is whatever had been presented by then.
    awaitMain { refresh is LoadState.Error || (presented && refresh is LoadState.NotLoading) }
    // Cancelling stops the collection, so later emissions cannot change the snapshot that is read
    // next.
    job.cancel()
    return differ.snapshot().items
}
