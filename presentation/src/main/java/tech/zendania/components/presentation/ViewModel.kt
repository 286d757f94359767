package tech.zendania.components.presentation

import com.rickclephas.kmp.nativecoroutines.NativeCoroutinesState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * The view model responsible for holding state and decoupling business logic & background with View part,
 * [S] must be defined first, then you can define its view model and implement necessary functions.
 * @param initialState define initial state that is needed to be observed by the view layer
 */
abstract class ViewModel<A : Action, R : Result, S : InfiniteState, E : Effect>(initialState: S) : AbstractViewModel() {

    private val stateImpl = MutableStateFlow(initialState)
    /**
     * Replay of one lets a late subscriber get the latest effect. DROP_OLDEST means tryEmit never
     * fails, but an effect not yet collected is replaced by the next one.
     */
    private val sideEffectImpl = MutableSharedFlow<E>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @NativeCoroutinesState
    val state: StateFlow<S> = stateImpl

    @NativeCoroutinesState
    val sideEffect: SharedFlow<E> = sideEffectImpl

    /**
     * Returns the current state wrapped in a [CFlow]
     * ```
     * fun observeState(): CFlow<S> = stateImpl.wrap()
     * ```
     * @see wrap
     */
    fun observeState(): CFlow<S> = stateImpl.wrap()

    /**
     * Returns the side effects wrapped in a [CFlow]
     * ```
     * fun observeSideEffect(): CFlow<E> = sideEffectImpl.wrap()
     * ```
     * @see wrap
     */
    fun observeSideEffect(): CFlow<E> = sideEffectImpl.wrap()

    /**
     * Replay of one keeps an action dispatched before the collector in init subscribes.
     * DROP_OLDEST means emit never suspends, and an older action still waiting is dropped.
     */
    private val actions = MutableSharedFlow<A>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        viewModelScope.launch {
            // flatMapMerge collects each action's results concurrently, so results of different
            // actions may interleave. A result equal to the one before it is skipped and causes
            // neither an effect nor a state change. The effect is emitted before the state is
            // reduced. The scan seed is the initial state, and each result folds onto the previous
            // accumulated state, so a direct write to stateImpl is overwritten by the next result.
            actions
                .flatMapMerge { action ->
                    action.process()
                }
                .distinctUntilChanged()
                .onEach { result ->
                    sideEffectImpl.tryEmit(result.effect())
                }
                .scan(stateImpl.value) { state, result ->
                    state.reduce(result)
                }
                .collect(stateImpl)
        }
    }

    /**
     * This method will run after you start interact with the view
     * here we runs coroutines and implementation the Actor from MVI pattern
     * @param action action dispatched by the UI after interaction
     */
    fun dispatch(action: A) {
        // Launching lets callers that do not suspend dispatch an action.
        viewModelScope.launch {
            actions.emit(action)
        }
    }

    /**
     * This function is the actual triggering middleware, you should specify the business logic here,
     * you perform all needed tasks from datasource, and handle them in separate [R] data class.
     *
     * since we are using flow then we can pass filtered list and display one by one through its operators,
     * e.g.,
     *
     * ```
     * override suspend fun BalanceActions.process(): Flow<BalanceResult> {
     *  return when (this) {
     *       is BalanceActions.GetBalance -> {
     *           useCase()
     *               .asResult()
     *               .withProgress()
     *       }
     *       ...
     *   }
     * }
     * ```
     * @receiver the dispatched action to handle
     * @return the results, each one turned into an effect and reduced into the state
     */
    protected abstract suspend fun A.process(): Flow<R>

    /**
     * A Convenient method that will be executed right after a [Result] is emitted,
     * so we use it to handle the resulted [R] from [process],
     * e.g.,
     *
     * ```
     * override fun S.plus(result: BalanceResult): S = when (result) {
     *      is BalanceResult.onStart -> copy(isLoading = true)
     *      is BalanceResult.onFinished -> copy(isLoading = false)
     *
     *      is BalanceResult.onSuccess -> copy(progress = Progress.Success)
     *      is BalanceResult.onFailed -> copy(isError = true, errorMessage = result.error, progress = Progress.Empty)
     *
     *      is BalanceResult.onGetCurrentBalance -> copy(balance = result.balance)
     * }
     * ```
     * Above, we took action based on the sealed class result [R]
     * @receiver the current [S] state to be modified by the given result [R]
     * @param result the result emitted by [process]
     * @return the modified new state [S] result
     */
    protected abstract fun S.plus(result: R): S

    /**
     * Translates each result [R] into an [E] effect, emitted as a side effect.
     */
    protected abstract fun R.effect(): E

    // Applies the result to the state through plus
    protected fun S.reduce(result: R): S {
        return plus(result)
    }
}
