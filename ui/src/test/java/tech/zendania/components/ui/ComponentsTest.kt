/*
 * Robolectric Compose tests for TotalAmount, PaymentMethodWithSelection and ProgressStepperUI.
 * Each test sets content once, then drives it through clicks, typed text or state and flow
 * changes. It checks visible texts, content descriptions and callback counts. The images matcher
 * counts unmerged nodes whose description is an empty string, which shows whether an icon or a
 * check mark is on screen.
 */
package tech.zendania.components.ui

import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.components.ui.theme.PaymentsTheme

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The brand icon and the check mark are the images that carry an empty description.
    private val images = SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))

    @Test
    fun sheetShowsTheTotalTogglesTheBreakdownAndGatesContinue() {
        // The flag is kept in Compose state, so setting it recomposes the button without replacing
        // the content.
        val enabled = mutableStateOf(false)
        var continued = 0
        compose.setContent {
            // TotalAmount gets the amount only through LocalAmount, and a total of 115.0 renders
            // as "115.0 SAR".
            CompositionLocalProvider(LocalAmount provides Amount(total = 115.0, tax = 15.0)) {
                TotalAmount(isEnabled = enabled.value) { continued++ }
            }
        }
        compose.onNodeWithText("115.0 SAR").assertExists()
        compose.onNodeWithText("Powered by").assertExists()
        compose.onNodeWithText("Secure checkout").assertExists()
        // The breakdown starts collapsed, so the VAT row is absent until the arrow is clicked.
        compose.onNodeWithText("VAT").assertDoesNotExist()

        // The first click expands the breakdown to show the 15.0 tax line, and the second click
        // collapses it again.
        compose.onNodeWithContentDescription("Sheet Expand Arrow").performClick()
        compose.onNodeWithText("15.0 SAR").assertExists()
        compose.onNodeWithContentDescription("Sheet Expand Arrow").performClick()
        compose.onNodeWithText("VAT").assertDoesNotExist()

        // A click while the button is disabled must not call back, so after two clicks the counter
        // is 1, not 2.
        compose.onNodeWithText("Continue").performClick()
        enabled.value = true
        compose.onNodeWithText("Continue").performClick()
        assertEquals(1, continued)
    }

    @Test
    fun passkeysTotalShowsTheBreakdownAndTheFingerprint() {
        var passkeys = 0
        var continued = 0
        compose.setContent {
            CompositionLocalProvider(LocalAmount provides Amount(total = 50.0, tax = 6.5)) {
                TotalAmount(isEnabled = true, onPasskeysClicked = { passkeys++ }) { continued++ }
            }
        }
        compose.onNodeWithText("My order").assertExists()
        // In the passkeys layout the total appears twice, and the count of 2 pins that down.
        compose.onAllNodesWithText("50.0 SAR").assertCountEquals(2)
        compose.onNodeWithText("6.5 SAR").assertExists()
        compose.onNodeWithContentDescription("Passkeys AutoFill").performClick()
        compose.onNodeWithText("Continue").performClick()
        // Each callback fires once for its own click, and comparing the pairs checks both counters
        // in one assertion.
        assertEquals(1 to 1, passkeys to continued)
    }

    @Test
    fun passkeysTotalWithoutCallbackHasNoFingerprintButTheExtraView() {
        compose.setContent {
            // With no onPasskeysClicked passed, the fingerprint button is left out while extraView
            // still renders.
            TotalAmount(isEnabled = true, extraView = { Text("Use saved card") }) {}
        }
        compose.onNodeWithText("Use saved card").assertExists()
        compose.onNodeWithContentDescription("Passkeys AutoFill").assertDoesNotExist()
    }

    @Test
    fun selectedCardAsksForADigitsOnlyCvcOfTheBrandsLength() {
        val brand = MutableStateFlow(CardBrand.MasterCard)
        // The controller reads the brand from this flow, so changing the flow later changes the
        // accepted CVC length.
        val cvc = CvcController(CvcConfig(), brand, null, false)
        // paymentBrand is kept in state so the same composition can later show a different card.
        val paymentBrand = mutableStateOf("MASTER")
        compose.setContent {
            PaymentMethodWithSelection(
                id = "card-1", paymentBrand = paymentBrand.value, last4Digits = "4444", fullName = "Jane Doe",
                cvvController = cvc, isSecurityRequired = true, isSelected = true, onSelected = {}
            )
        }
        compose.onNodeWithText("**** 4444").assertExists()
        compose.onNodeWithText("Jane Doe").assertExists()
        // For the selected MASTER card exactly one empty-description image is shown.
        compose.onAllNodes(images, useUnmergedTree = true).assertCountEquals(1)

        // For input "1a2345" the letter is dropped and the digits are cut to the MasterCard
        // length, which leaves "123".
        compose.onNodeWithText("CVC").performTextInput("1a2345")
        assertEquals("123", cvc.fieldValue.value)
        brand.value = CardBrand.AmericanExpress
        // waitForIdle lets the brand change reach the field before the next input.
        compose.waitForIdle()
        compose.onNodeWithText("CVC").performTextClearance()
        // After the switch to AmericanExpress, "12345" is cut to four digits, which gives "1234".
        compose.onNodeWithText("CVC").performTextInput("12345")
        assertEquals("1234", cvc.fieldValue.value)

        // The same card slot showing another card drops the old brand's icon.
        paymentBrand.value = "unknown"
        compose.onAllNodes(images, useUnmergedTree = true).assertCountEquals(0)
    }

    @Test
    fun unselectedCardHidesTheCvcAndCallsBackOnSelectAndDelete() {
        var selected = 0
        var deleted: String? = null
        compose.setContent {
            PaymentMethodWithSelection(
                id = "card-2", paymentBrand = "unknown", last4Digits = "1111", fullName = "Jane Doe",
                cvvController = CvcController(CvcConfig(), MutableStateFlow(CardBrand.Visa), null, false),
                isSecurityRequired = true, isDeletable = true, onSelected = { selected++ }, onDelete = { deleted = it }
            )
        }
        // isSelected is left at its default here, and the CVC field stays hidden even though
        // security is required.
        compose.onNodeWithText("CVC").assertDoesNotExist()
        compose.onAllNodes(images, useUnmergedTree = true).assertCountEquals(0)
        // Clicking the row's text calls onSelected, and the delete icon hands this card's id back
        // through onDelete.
        compose.onNodeWithText("Payment details").performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        assertEquals(1 to "card-2", selected to deleted)
    }

    @Test
    fun stepperFollowsTheRoute() {
        // A freshly created controller has no current step, so the stepper shows nothing at first.
        val controller = ProgressStepperController.create()
        compose.setContent { PaymentsTheme { ProgressStepperUI(controller) } }
        compose.onNodeWithText("Verification").assertDoesNotExist()

        controller.onRouteChange(PaymentScreen.Otp.route)
        compose.onNodeWithText("Verification").assertExists()
        // On a verification route both step numbers are shown.
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("2").assertExists()

        controller.onRouteChange(PaymentScreen.AddCard.route)
        // Once Verification is finished, its number 1 gives way to one image while step 2 keeps
        // its number.
        compose.onNodeWithText("1").assertDoesNotExist()
        compose.onAllNodes(images, useUnmergedTree = true).assertCountEquals(1)
        compose.onNodeWithText("2").assertExists()
    }
}
