/*
 * Tracks the current route and derives from it the step in progress and the steps already
 * completed, matching route fragments without regard to case; onRouteChange updates both derived
 * flows.
 */
package tech.zendania.components.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import tech.zendania.components.ui.model.Step

class ProgressStepperController(
    private val steps: List<Step>,
    val startingRoute: String
) {
    private val currentRoute = MutableStateFlow(startingRoute)

    /**
     * Picks the first step, in list order, that has any progress route inside the route, and emits
     * null when none matches.
     */
    val currentStep: Flow<Step?> = currentRoute.map { route ->
        steps.firstOrNull { step -> step.progressRoutes.any { route.contains(it, true) } }
    }

    /**
     * Unlike currentStep, this keeps every matching step, in list order.
     */
    val successSteps: Flow<List<Step>> = currentRoute.map { route ->
        steps.filter { step -> step.successRoutes.any { route.contains(it, true) } }
    }

    fun onRouteChange(newRoute: String) {
        currentRoute.value = newRoute
    }

    fun allSteps(): List<Step> = steps

    companion object {
        fun create(): ProgressStepperController {
            return ProgressStepperController(
                steps = listOf(Step.Verification, Step.Payment),
                startingRoute = PaymentScreen.Launcher.route
            )
        }
    }
}
