/*
 * Three Text wrappers that set the style to MaterialTheme's h4, h5 or h6; the theme in scope, such
 * as PaymentsTheme, decides the actual font and size.
 */
package tech.zendania.components.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun H4Text(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.h4)
}

@Composable
fun H5Text(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.h5)
}

@Composable
fun H6Text(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.h6)
}
