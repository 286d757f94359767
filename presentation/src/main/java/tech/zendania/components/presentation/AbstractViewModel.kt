/*
 * Supplies subclasses a coroutine scope from createViewModelScope and cancels it in onCleared.
 */
package tech.zendania.components.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class AbstractViewModel :
    ViewModel() {

    protected val viewModelScope: CoroutineScope = createViewModelScope()

    public override fun onCleared() {
        super.onCleared()
        // Stops any coroutines still running in the scope once the view model is cleared.
        viewModelScope.cancel()
    }
}
