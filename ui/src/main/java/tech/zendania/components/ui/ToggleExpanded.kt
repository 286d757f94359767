/*
 * Each call flips the shared Compose boolean state, so it can serve as a no-argument callback.
 */
package tech.zendania.components.ui

import androidx.compose.runtime.MutableState

class ToggleExpanded(private val isExpanded: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
