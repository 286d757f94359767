/*
 * Factory that AbstractViewModel calls for its scope, where the SupervisorJob keeps one failing
 * child from cancelling the rest.
 */
package tech.zendania.components.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

var createViewModelScope: () -> CoroutineScope = {
    CoroutineScope(DispatcherProvider.mainDispatcher() + SupervisorJob())
}
