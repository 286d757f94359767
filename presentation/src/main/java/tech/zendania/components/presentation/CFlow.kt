/*
 * Wraps a Flow so it can be collected directly or observed through watch, whose returned Closeable
 * ends that observation.
 */
package tech.zendania.components.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CFlow<out T : Any>
    (private val origin: Flow<T>) :
    Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) =
        origin.collect(collector)

    fun watch(block: (T) -> Unit): Closeable {
        // Each watch call gets its own Job, so closing one subscription leaves the others running,
        // and block runs on the main dispatcher.
        val job = Job()
        onEach {
            block(it)
        }.launchIn(CoroutineScope(Dispatchers.Main + job))
        return Closeable { job.cancel() }
    }

    fun origin(): Flow<T> {
        return origin
    }
}

fun <T : Any> Flow<T>.wrap(): CFlow<T> {
    return CFlow(this)
}
