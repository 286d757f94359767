/*
 * Wraps MaterialTheme without overrides and adds the module's own colours and shapes on top of it.
 * Button colours flow from getPrimaryButtonStyle through getComposeColors into ButtonDefaults. The
 * extension properties either derive a value from the theme or return a constant, and none of them
 * reads a CompositionLocal of its own.
 */
package tech.zendania.components.ui.theme

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

@Composable
fun PaymentsTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}

object PaymentsTheme {
    /**
     * Builds a new style with the same constant colours on every call.
     */
    fun getPrimaryButtonStyle(): PrimaryButtonStyle = PrimaryButtonStyle(
        background = Color(0xFF1565C0),
        onBackground = Color.White
    )
}

data class PrimaryButtonStyle(val background: Color, val onBackground: Color)

/**
 * The button's colours for [style]; a disabled button keeps the theme's disabled colours.
 */
@Composable
fun getComposeColors(style: PrimaryButtonStyle): ButtonColors =
    ButtonDefaults.buttonColors(backgroundColor = style.background, contentColor = style.onBackground)

data class PaymentsColors(val subtitle: Color)

data class PaymentsShapes(val borderStrokeWidth: Float)

val MaterialTheme.paymentsColors: PaymentsColors
    @Composable
    @ReadOnlyComposable
    get() = PaymentsColors(subtitle = colors.onSurface.copy(alpha = 0.6f))

/**
 * This getter is not composable because it reads nothing from the theme and always returns width
 * 1f.
 */
val MaterialTheme.paymentsShapes: PaymentsShapes
    get() = PaymentsShapes(borderStrokeWidth = 1f)

/**
 * Ignores the receiver's colours and always returns the same constant.
 */
val Colors.success: Color
    get() = Color(0xFF2E7D32)

val Colors.blueSecondaryVariant: Color
    get() = Color(0xFF1E88E5)
