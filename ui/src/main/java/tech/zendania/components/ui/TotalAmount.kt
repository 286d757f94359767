/*
 * Draws a checkout summary card with the total amount, an arrow that shows or hides a detailed
 * breakdown, a continue button and a branded footer. The amount is read from LocalAmount, so a
 * caller provides an Amount above this composable; with no provider, the default Amount() is
 * shown. Whether the breakdown is open is held in saveable state local to the card. The button's
 * enabled state and click handling both come from the caller.
 */
package tech.zendania.components.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.blueSecondaryVariant
import tech.zendania.components.ui.theme.getComposeColors

/**
 * Because this uses compositionLocalOf, only code that reads .current recomposes when a new Amount
 * is provided. Without any provider, readers get the Amount() built by the default factory.
 */
val LocalAmount: ProvidableCompositionLocal<Amount> = compositionLocalOf { Amount() }

@Composable
fun TotalAmount(modifier: Modifier = Modifier, isEnabled: Boolean, onContinueClicked: () -> Unit) {
    // rememberSaveable keeps the toggle through activity recreation such as rotation. The card
    // starts collapsed.
    val isExpanded = rememberSaveable { mutableStateOf(value = false) }
    // Only the top corners are set to 14dp; the bottom corners keep the theme's medium shape. Zero
    // elevation leaves the card flat.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = MaterialTheme.shapes.medium.copy(
            topStart = CornerSize(14.dp),
            topEnd = CornerSize(14.dp)
        ),
        backgroundColor = MaterialTheme.colors.background,
        elevation = 0.dp
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading the local here makes this Column recompose whenever the provided Amount
            // changes.
            val amount = LocalAmount.current

            // The icon fills the width, so the whole row is the tap target. Because clickable
            // comes before padding, the 4dp padding is inside the clickable area. A down arrow
            // means the breakdown is open; an up arrow means it is closed.
            Icon(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded.value = !isExpanded.value }
                    .padding(4.dp)
                    .align(Alignment.CenterHorizontally),
                imageVector = if (isExpanded.value) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp,
                contentDescription = "Sheet Expand Arrow"
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                H4Text(stringResource(id = R.string.total_amount))
                // " SAR" is fixed text appended to the string form of amount.total, whatever that
                // value is.
                H4Text("${amount.total} SAR")
            }

            // The breakdown animates in and out as the arrow is toggled. It gets the same Amount
            // shown in the total row above, so the two always match.
            AnimatedVisibility(visible = isExpanded.value) {
                expandedAmountDetails(amount)
            }

            // When isEnabled is false, the button is drawn disabled and onContinueClicked is not
            // called. Its colors follow the theme's primary button style.
            Button(
                onClick = onContinueClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                enabled = isEnabled,
                colors = getComposeColors(PaymentsTheme.getPrimaryButtonStyle()),
                content = continueButtonContent
            )
            Spacer(modifier = Modifier.height(16.dp))
            // SpaceBetween pushes the branding group to the start and the secure-checkout badge to
            // the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(R.string.powered_by),
                        modifier = Modifier.padding(2.dp),
                        style = MaterialTheme.typography.h6,
                        color = MaterialTheme.colors.onSurface
                    )
                    // The name uses h5, while the "powered by" label before it uses h6.
                    Text(
                        text = stringResource(R.string.zendania),
                        modifier = Modifier.padding(2.dp),
                        style = MaterialTheme.typography.h5,
                        color = MaterialTheme.colors.onSurface
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The check icon is tinted with the theme's blueSecondaryVariant and shown
                    // beside the secure-checkout label.
                    Icon(
                        painter = painterResource(id = R.drawable.check_fill),
                        contentDescription = "",
                        modifier = Modifier.padding(2.dp),
                        tint = MaterialTheme.colors.blueSecondaryVariant
                    )
                    H5Text(stringResource(R.string.secure_checkout), Modifier.padding(2.dp))
                }
            }
        }
    }
}
