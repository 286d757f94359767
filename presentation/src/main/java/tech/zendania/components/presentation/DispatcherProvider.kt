/*
 * Names the dispatchers by role, with main for UI-bound work and the shared Default pool for
 * background computation.
 */
package tech.zendania.components.presentation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    fun mainDispatcher(): CoroutineDispatcher {
        return Dispatchers.Main
    }

    fun backgroundDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }
}
