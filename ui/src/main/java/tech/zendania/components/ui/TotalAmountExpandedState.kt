package tech.zendania.components.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Supplies the initial, collapsed expanded-state for the total amount view.
internal object TotalAmountExpandedState : () -> MutableState<Boolean> {
    /**
     * Each call builds a new state starting at false, so callers never share expansion.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
