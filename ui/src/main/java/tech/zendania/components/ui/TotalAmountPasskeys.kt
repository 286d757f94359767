/*
 * Draws a checkout's bottom panel: a header with the total, a breakdown of the order and VAT from
 * LocalAmount, optional caller content, and a Continue button with an optional passkey icon beside
 * it. expandedAmountDetails draws the breakdown rows and continueButtonContent the button label;
 * TotalAmount uses both, and both are public. Amounts are printed with Kotlin's Double text plus "
 * SAR", so 115.0 shows as "115.0 SAR".
 */
package tech.zendania.components.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.zendania.components.ui.theme.blueSecondaryVariant

/**
 * onContinueClicked is last, so callers can pass it as a trailing lambda, as in
 * TotalAmount(isEnabled = true) { ... }.
 */
@Composable
fun TotalAmount(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    extraView: (@Composable () -> Unit)? = null,
    onPasskeysClicked: (() -> Unit)? = null,
    onContinueClicked: () -> Unit
) {
    // rememberSaveable keeps the expanded state across activity recreation. It starts true, so the
    // order and VAT breakdown is visible on first show.
    val isExpanded = rememberSaveable { mutableStateOf(true) }
    // Only the top corners are set to 14dp, the bottom ones keep the theme's medium shape, and
    // zero elevation draws no shadow.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium.copy(
            topStart = CornerSize(14.dp),
            topEnd = CornerSize(14.dp)
        ),
        backgroundColor = MaterialTheme.colors.background,
        elevation = (0.dp)
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start
        ) {
            // Read once inside the Card, so the header and the breakdown show the same Amount.
            val amount = LocalAmount.current

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The label comes from string resources and follows the app's locale.
                H4Text(stringResource(R.string.total_amount))

                // The header shows the same total as the order row below, so it stays visible when
                // the breakdown is collapsed. The SAR suffix is fixed text.
                H4Text("${amount.total} SAR")
            }

            // Animates in and out when isExpanded changes; while hidden, the breakdown takes no
            // space.
            AnimatedVisibility(visible = isExpanded.value) {
                expandedAmountDetails(amount)
            }

            // Optional caller content sits between the breakdown and the buttons. When null,
            // nothing is drawn and only the 16dp gap stays.
            extraView?.invoke()

            Spacer(Modifier.height(16.dp))

            // SpaceBetween spreads the leftover width. In a 400dp row with the icon, Continue gets
            // 280dp, the divider 1dp and the icon 48dp, leaving 71dp split into two gaps.
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {

                // isEnabled only gates this button and never hides it.
                Button(
                    onClick = onContinueClicked,
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth(if (onPasskeysClicked != null) 0.7f else 1f),
                    enabled = isEnabled,
                    content = continueButtonContent
                )

                // The divider and icon appear only when a passkey callback is given. isEnabled
                // does not reach the icon, so it stays clickable while Continue is disabled.
                onPasskeysClicked?.let{

                    // A 1dp vertical line at button height divides Continue from the passkey icon.
                    Spacer(modifier = Modifier
                        .height(48.dp)
                        .width(1.dp)
                        .background(MaterialTheme.colors.onBackground.copy(alpha = 0.8f))
                        .padding(horizontal = 1.dp))

                    // The content description is what a screen reader announces and what semantics
                    // queries can match.
                    Icon(
                        imageVector = Icons.Outlined.Fingerprint,
                        contentDescription = "Passkeys AutoFill",
                        modifier = Modifier
                            .size(48.dp)
                            .fillMaxWidth(.3f)
                            .align(Alignment.CenterVertically)
                            .clickable {
                                // it is onPasskeysClicked, already known to be non-null inside
                                // let.
                                it()
                            },
                        tint = MaterialTheme.colors.blueSecondaryVariant
                    )

                }

            }

            // Fixed 32dp space under the buttons, at the bottom of the Card.
            Spacer(Modifier.height(32.dp))

        }
    }
}

/**
 * The breakdown of [amount]: my order and VAT, each in SAR.
 */
@Composable
fun expandedAmountDetails(amount: Amount) {
    // The rows have 4dp above and below them and 8dp between them, and use onSurface color.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(4.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.my_order), style = MaterialTheme.typography.h6,
                color = MaterialTheme.colors.onSurface
            )

            // The order row repeats amount.total. With the example's total of 115.0 and tax of
            // 15.0, the panel shows "115.0 SAR" twice and "15.0 SAR" for VAT.
            Text(
                text = "${amount.total} SAR",
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h6
            )

        }

        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.vat),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h6
            )

            Text(
                text = "${amount.tax} SAR",
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h6
            )
        }

        Spacer(Modifier.height(4.dp))

    }
}

/**
 * The Continue button's label.
 */
val continueButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.continuee))
}
