/*
 * Unit tests of ProgressStepperController's mapping from routes to steps, run without any UI. The
 * at helper sends one route and then reads the first value of each flow. Every assertion therefore
 * sees the state just after that single change.
 */
package tech.zendania.components.ui

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tech.zendania.components.ui.model.Step

class ProgressStepperControllerTest {
    /**
     * first() suspends, so runBlocking waits here until both flows have given their current value.
     */
    private fun ProgressStepperController.at(route: String) = runBlocking {
        onRouteChange(route)
        currentStep.first() to successSteps.first()
    }

    @Test
    fun routesMapToTheCurrentAndFinishedSteps() {
        val controller = ProgressStepperController.create()
        assertEquals(null to emptyList<Step>(), controller.at(PaymentScreen.Launcher.route))
        // This longer route string, with a query attached, still yields Verification.
        assertEquals(Step.Verification to emptyList<Step>(), controller.at("checkout/OTP?retry=1"))
        assertEquals(Step.Payment to listOf(Step.Verification), controller.at(PaymentScreen.PaymentMethods.route))
        // On Success both steps are finished, and Payment is still current because Success is
        // among its progress routes.
        assertEquals(Step.Payment to Step.entries.toList(), controller.at(PaymentScreen.Success.route))
    }

    @Test
    fun theFirstMatchingStepWins() {
        // Steps are checked in list order, so putting Payment first lets it win a route that
        // matches both steps.
        val controller = ProgressStepperController(listOf(Step.Payment, Step.Verification), PaymentScreen.Launcher.route)
        assertEquals(Step.Payment, controller.at("PhoneNumber/AddCard").first)
        // A route that no step matches sets the current step back to null.
        assertNull(controller.at("Unknown").first)
    }
}
