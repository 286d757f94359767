/*
 * Draws one saved payment card as a row: a rounded surface with a caption, the brand icon, the
 * masked last digits and the holder's name, a CVC field that animates in beside them, and an
 * optional delete icon at the far right. The row keeps no selection or deletion state of its own.
 * The caller passes isSelected and isDeletable and hears back through onSelected and onDelete(id),
 * so the row redraws only when those inputs change. The CVC field is driven by the CvcController
 * the caller supplies. A preview renders one selected card that requires security.
 */
package tech.zendania.components.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.flowOf
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.components.ui.model.icon
import tech.zendania.components.ui.theme.paymentsColors

/**
 * The id is used only as the argument to onDelete, so the caller can tell which card to remove.
 * Passing null for onDelete keeps the icon visible but makes tapping it do nothing.
 */
@Composable
fun PaymentMethodWithSelection(
    id: String, paymentBrand: String, last4Digits: String, fullName: String,
    cvvController: CvcController,
    isSecurityRequired: Boolean = false,
    isSelected: Boolean = false,
    isDeletable: Boolean = false,
    onSelected: () -> Unit,
    onDelete: ((String) -> Unit)? = {}
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A deletable row gives the surface 80% of the width, which leaves the last 20% for the
        // delete icon; otherwise the surface spans the full row.
        Surface(
            modifier = Modifier.fillMaxWidth(if (isDeletable) 0.8f else 1f).padding(16.dp, 0.dp),
            shape = MaterialTheme.shapes.medium,
        ) {
            // An unselected card gets a 0.dp border, so only the selected card is outlined. The
            // whole padded column is the tap target, and selectable also exposes the selected
            // state to accessibility services.
            Column(
                Modifier
                    .fillMaxWidth().border(if (isSelected) 1.dp else 0.dp, MaterialTheme.colors.primary, MaterialTheme.shapes.medium)
                    .selectable(
                        selected = isSelected,
                        onClick = onSelected
                    )
                    .padding(16.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.payment_details),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.caption
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The brand lookup below is remembered with paymentBrand as its key, so the
                    // search over orderedBrands runs again only when that string changes.
                    Row(verticalAlignment = Alignment.Top) {
                        // First known brand whose code contains the given brand name
                        val brand = remember(paymentBrand) {
                            // The empty check matters because every code contains the empty
                            // string, so a blank brand would match the first ordered brand and
                            // show its icon.
                            if (paymentBrand.isNotEmpty()) CardBrand.orderedBrands.firstOrNull {
                                // Matching is a case-insensitive substring test, so a partial name
                                // can match. When several codes contain it, the brand that comes
                                // first in orderedBrands wins.
                                it.code.contains(paymentBrand, ignoreCase = true)
                            } else null
                        }
                        // With no matching brand no icon is drawn, but the spacer below still
                        // indents the text by 8dp.
                        if (brand != null) Image(
                            painter = painterResource(brand.icon()), contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterVertically)
                        )
                        Spacer(Modifier.width(8.dp))
                        Column {
                            // The digits are shown exactly as passed, with no trimming; for
                            // example, "45634" renders as "**** 45634".
                            Text(
                                text = "**** $last4Digits",
                                color = MaterialTheme.paymentsColors.subtitle,
                                style = MaterialTheme.typography.h6
                            )
                            H6Text(fullName)
                        }
                    }
                    // SpaceBetween in the parent row pushes this group to the right edge, opposite
                    // the card details.
                    Row(verticalAlignment = Alignment.Top) {
                        // The CVC field appears only for the selected method and only when
                        // security is required, so at most the selected card asks for it.
                        AnimatedVisibility(
                            isSecurityRequired && isSelected,
                            enter = fadeIn() + expandVertically(),
                            exit = fadeOut() + shrinkVertically(),
                        ) {
                            CvcInput(cvvController)
                        }
                    }
                }
            }
        }
        // The icon sits outside the Surface, in the width that the 0.8 fraction left free.
        if (isDeletable) {
            // The icon is tinted with the theme's error colour to mark the action as destructive,
            // and tapping it passes this row's id to onDelete.
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "Delete",
                modifier = Modifier
                    .padding(16.dp)
                    .clickable { onDelete?.invoke(id) },
                tint = MaterialTheme.colors.error
            )
        }
    }
}

/**
 * The preview uses a CvcController fed a flow that emits MasterCard, matching the paymentBrand it
 * passes.
 */
@Preview(name = "Payment Card ")
@Composable
fun PaymentCardWithSelectedPreview() {
    // Selected with security required, so the preview shows the CVC field.
    PaymentMethodWithSelection(
        id = "", paymentBrand = "MasterCard", last4Digits = "45634",
        fullName = "Jane Doe", onSelected = {}, isDeletable = false,
        isSelected = true,
        cvvController = CvcController(CvcConfig(), flowOf(CardBrand.MasterCard), null, false),
        isSecurityRequired = true
    )
}
