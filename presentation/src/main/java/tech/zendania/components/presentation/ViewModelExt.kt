/*
 * Exposes any view model's state as a StateFlow typed by the InfiniteState bound.
 */
package tech.zendania.components.presentation

import kotlinx.coroutines.flow.StateFlow

fun ViewModel<*, *, *, *>.wrapState(): StateFlow<InfiniteState> {
    // The star projection hides S, so the cast falls back to S's upper bound, InfiniteState.
    return observeState().origin() as StateFlow<InfiniteState>
}
