package tech.zendania.components.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty

// Falls back to the flow produced by [flow] when this flow completes without emitting.
fun <T : Any> Flow<T>.onEmptyEmitFrom(flow: suspend () -> Flow<T>): Flow<T> {
    // The fallback flow is created only after this flow completes empty; an upstream exception
    // skips it.
    return onEmpty {
        emitAll(flow())
    }
}
