/*
 * Exercises ViewModel with a small cart. Add carries a list of amounts, process turns it into one
 * Added per amount, and each Added is folded into Total by plus and mapped to a Shown effect. The
 * work runs on the main looper, so each test idles that looper after dispatching and before
 * reading state.
 */
package tech.zendania.components.presentation

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    data class Add(val amounts: List<Int>) : Action
    data class Added(val amount: Int) : Result
    data class Total(val sum: Int = 0, val reductions: Int = 0) : InfiniteState
    data class Shown(val text: String) : Effect

    /**
     * Starts from Total(), a sum of 0 after 0 reductions; reductions counts how many results plus
     * has folded in.
     */
    class CartViewModel : ViewModel<Add, Added, Total, Shown>(Total()) {
        override suspend fun Add.process(): Flow<Added> = flowOf(*amounts.map { Added(it) }.toTypedArray())
        override fun Total.plus(result: Added) = copy(sum = sum + result.amount, reductions = reductions + 1)
        override fun Added.effect() = Shown("+$amount")
        /**
         * Launches a job that ends only when it is cancelled, to show what onCleared does to the
         * scope.
         */
        fun startWork(): Job = viewModelScope.launch { awaitCancellation() }
    }

    /**
     * Runs everything queued on Robolectric's main looper, so dispatched work finishes before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun dispatchedResultsBecomeEffectsAndFoldIntoState() {
        val viewModel = CartViewModel()
        viewModel.dispatch(Add(listOf(5, 7)))
        idle()
        // 5 and 7 give a sum of 12 after two reductions.
        assertEquals(Total(sum = 12, reductions = 2), viewModel.state.value)
        // The replay cache holds only the latest effect, "+7" from the second Added.
        assertEquals(Shown("+7"), viewModel.sideEffect.replayCache.single())
        assertEquals(viewModel.state.value, viewModel.wrapState().value)
        assertEquals(Shown("+7"), runBlocking { viewModel.observeSideEffect().first() })
    }

    @Test
    fun aResultEqualToThePreviousOneIsSkipped() {
        val viewModel = CartViewModel()
        viewModel.dispatch(Add(listOf(3, 3, 4)))
        idle()
        // Of 3, 3 and 4, the second 3 equals the Added before it and is dropped, so the sum is 3 +
        // 4 = 7 after two reductions.
        assertEquals(Total(sum = 7, reductions = 2), viewModel.state.value)
    }

    @Test
    fun watchDeliversOnTheMainThreadUntilClosed() {
        val source = MutableStateFlow(1)
        val seen = mutableListOf<Pair<Int, Boolean>>()
        // Each pair records the value and whether it arrived on the main looper's thread.
        val watching = source.wrap().watch { seen += it to (Looper.myLooper() == Looper.getMainLooper()) }
        idle()
        source.value = 2
        idle()
        // After close, the change to 3 is not delivered, so only 1 and 2 are recorded.
        watching.close()
        source.value = 3
        idle()
        assertEquals(listOf(1 to true, 2 to true), seen)
    }

    @Test
    fun onEmptyEmitFromFallsBackOnlyForAnEmptyFlow() = runBlocking {
        assertEquals(listOf(9), emptyFlow<Int>().onEmptyEmitFrom { flowOf(9) }.toList())
        assertEquals(listOf(1), flowOf(1).onEmptyEmitFrom { flowOf(9) }.toList())
    }

    @Test
    fun onClearedCancelsTheScope() {
        val viewModel = CartViewModel()
        val work = viewModel.startWork()
        // onCleared cancels the scope, and with it the running job.
        viewModel.onCleared()
        assertTrue(work.isCancelled)
    }
}
