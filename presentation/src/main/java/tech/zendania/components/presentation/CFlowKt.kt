@file:JvmName("CFlowKt")

package tech.zendania.components.presentation

import kotlinx.coroutines.flow.Flow

/**
 * Wraps this flow without transforming it; collecting the result collects this flow.
 */
fun <T : Any> Flow<T>.wrap(): CFlow<T> {
    return CFlow(this)
}
