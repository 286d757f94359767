/*
 * Separates a card security code field's rules from its state and drawing. CvcConfig sets the
 * length and keeps digits only, CvcController holds the filtered text as a StateFlow, and CvcInput
 * draws a masked field. CvcInput reads both flows and sends each edit back through the controller
 * with the brand current at that moment.
 */
package tech.zendania.components.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tech.zendania.components.ui.model.CardBrand

/**
 * The rules of a card's security code: digits only, four for American Express and three otherwise.
 */
class CvcConfig {
    /**
     * A null brand, before any brand is known, gets the three-digit limit.
     */
    fun maxLength(brand: CardBrand?): Int = if (brand == CardBrand.AmericanExpress) 4 else 3

    /**
     * Non-digits are dropped before truncating, so "12a34" for Visa gives "123".
     */
    fun filter(input: String, brand: CardBrand?): String = input.filter { it.isDigit() }.take(maxLength(brand))
}

/**
 * Holds the typed security code for the brand that [cardBrandFlow] gives.
 */
class CvcController(
    private val config: CvcConfig,
    val cardBrandFlow: Flow<CardBrand>,
    initialValue: String?,
    val showOptionalLabel: Boolean
) {
    /**
     * A null initialValue starts the field empty.
     */
    private val value = MutableStateFlow(initialValue.orEmpty())
    val fieldValue: StateFlow<String> = value

    /**
     * The stored value is always filtered; pasting "9876" keeps all four digits for American
     * Express and "987" for any other brand.
     */
    fun onValueChange(input: String, brand: CardBrand?) {
        value.value = config.filter(input, brand)
    }
}

@Composable
fun CvcInput(controller: CvcController) {
    // With initial = null, edits use the three-digit limit until the brand flow emits.
    val brand by controller.cardBrandFlow.collectAsState(initial = null)
    val value by controller.fieldValue.collectAsState()
    OutlinedTextField(
        value = value,
        onValueChange = { controller.onValueChange(it, brand) },
        modifier = Modifier.width(120.dp),
        label = { Text(if (controller.showOptionalLabel) "CVC (optional)" else "CVC") },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true
    )
}
