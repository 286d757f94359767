/*
 * Groups two Compose colors: the border of a selected element and the placeholder color.
 */
package tech.zendania.components.ui

import androidx.compose.ui.graphics.Color

data class OTPElementColors(
    val selectedBorder: Color,
    val placeholder: Color,
)
