/*
 * Provides Compose helpers shared by the form UI: a scrollable, padded top-level column and a
 * modifier that ties a field to the platform autofill service. It also maps IdentifierSpec and
 * KeyboardType values to Compose autofill types, keyboard types and visual transformations. The
 * autofill modifier registers a node in LocalAutofillTree, keeps the node's window bounds current
 * on each layout pass, and asks for or cancels autofill when focus changes. The resource helpers
 * look up strings and drawables by name at runtime, falling back to the raw string or a default
 * icon when the lookup yields 0.
 */
package tech.zendania.components.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.KeyboardType as ComposeKeyboardType

/**
 * A vertically scrollable top-level column that fills the width, is padded and
 * centers its children horizontally.
 */
@Composable
internal fun ScrollableTopLevelColumn(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Scrolling is applied to the outer Box, so the 20 dp padding on the inner Column scrolls
    // along with the content instead of staying fixed.
    Box(
        modifier = modifier.verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }
}

/**
 * Supports autofilling a region with the provided [autofillTypes] and
 * will return the result of the autofill service to [onFill].
 */
internal fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: (String) -> Unit
) = composed {
    composed {
        val autofill = LocalAutofill.current
        // The node carries the requested types and the onFill callback, and adding it to the tree
        // lets a fill for this node deliver its text to onFill.
        val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
        LocalAutofillTree.current += autofillNode
        this
            .onGloballyPositioned {
                // The bounds are in window coordinates and are refreshed on every placement, so an
                // autofill request made after the field moves uses its current position.
                autofillNode.boundingBox = it.boundsInWindow()
            }
            .onFocusChanged { focusState ->
                autofill?.run {
                    // LocalAutofill can be null, in which case the run block is skipped and focus
                    // changes do not trigger autofill.
                    if (focusState.isFocused) {
                        requestAutofillForNode(autofillNode)
                    } else {
                        cancelAutofillForNode(autofillNode)
                    }
                }
            }
    }
}

/**
 * Converts the [IdentifierSpec] to a list of [AutofillType] to perform autofill.
 */
internal fun IdentifierSpec.toAutofillType() = when (v1) {
    // Each branch compares v1 strings rather than whole IdentifierSpec objects, so any identifier
    // whose v1 equals, for example, cardCvc.v1 gets the same types.
    IdentifierSpec.cardCvc.v1 -> {
        listOf(
            AutofillType.CreditCardSecurityCode
        )
    }

    IdentifierSpec.cardNumber.v1 -> {
        listOf(
            AutofillType.CreditCardNumber
        )
    }

    IdentifierSpec.cardExpMonth.v1 -> {
        listOf(
            AutofillType.CreditCardExpirationMonth
        )
    }

    IdentifierSpec.cardExpYear.v1 -> {
        listOf(
            AutofillType.CreditCardExpirationYear
        )
    }

    // A phone field offers both phone-number and username hints, so a saved username can fill it
    // too.
    IdentifierSpec.phone.v1 -> {
        listOf(
            AutofillType.PhoneNumber,
            AutofillType.Username
        )
    }

    IdentifierSpec.line1.v1 -> {
        listOf(
            AutofillType.AddressStreet
        )
    }

    // A country field accepts either a phone country code or an address country.
    IdentifierSpec.country.v1 -> {
        listOf(
            AutofillType.PhoneCountryCode,
            AutofillType.AddressCountry
        )
    }

    IdentifierSpec.email.v1 -> {
        listOf(
            AutofillType.EmailAddress
        )
    }

    IdentifierSpec.name.v1 -> {
        listOf(
            AutofillType.PersonFullName
        )
    }

    IdentifierSpec.postalCode.v1 -> {
        listOf(
            AutofillType.PostalCode
        )
    }

    IdentifierSpec.city.v1 -> {
        listOf(
            AutofillType.AddressLocality
        )
    }

    // Both dependentLocality and city map to AddressLocality, so both fields can receive the same
    // locality value.
    IdentifierSpec.dependentLocality.v1 -> {
        listOf(
            AutofillType.AddressLocality
        )
    }

    IdentifierSpec.state.v1 -> {
        listOf(
            AutofillType.AddressRegion
        )
    }

    // A field whose v1 matches Generic("date").v1 gets the combined card expiration date rather
    // than separate month and year hints.
    IdentifierSpec.Generic("date").v1 -> {
        listOf(
            AutofillType.CreditCardExpirationDate
        )
    }

    else -> listOf()
}

/**
 * Converts the [KeyboardType] enum to the Compose keyboard equivalent.
 */
internal fun KeyboardType.toComposeType(): ComposeKeyboardType {
    // The when has no else branch, so a new KeyboardType constant must be mapped here before this
    // compiles.
    return when (this) {
        KeyboardType.Text -> ComposeKeyboardType.Text
        KeyboardType.Ascii -> ComposeKeyboardType.Ascii
        KeyboardType.Number -> ComposeKeyboardType.Number
        KeyboardType.Phone -> ComposeKeyboardType.Phone
        KeyboardType.Uri -> ComposeKeyboardType.Uri
        KeyboardType.Email -> ComposeKeyboardType.Email
        KeyboardType.Password -> ComposeKeyboardType.Password
        KeyboardType.NumberPassword -> ComposeKeyboardType.NumberPassword
    }
}

/**
 * Returns the string resource named by this string, otherwise the
 * string itself.
 */
@SuppressLint("DiscouragedApi")
@Composable
internal fun String.resourceValue(): String {
    val context = LocalContext.current
    // getIdentifier returns 0 when the app package has no string of that name; for example, "Pay
    // now" with no such resource comes back unchanged.
    val resId = context.resources.getIdentifier(
        /* name = */ this,
        /* defType = */ "string",
        /* defPackage = */ context.packageName
    )

    return if (resId == 0) this else context.getString(resId)
}

/**
 * Overload that takes a context.
 */
@SuppressLint("DiscouragedApi")
internal fun String.resourceValue(context: Context): String {
    // Same lookup as the composable version, but it takes an explicit context so it can run
    // outside composition.
    val resId = context.resources.getIdentifier(
        /* name = */ this,
        /* defType = */ "string",
        /* defPackage = */ context.packageName
    )

    return if (resId == 0) this else context.resources.getString(resId)
}

/**
 * Returns the local drawable resource named by this string, or a fallback
 * icon if there is none.
 */
@SuppressLint("DiscouragedApi")
@Composable
internal fun String.resourceIcon(): Painter {
    val context = LocalContext.current
    val resId = context.resources.getIdentifier(
        /* name = */ this,
        /* defType = */ "drawable",
        /* defPackage = */ context.packageName
    )

    // An unknown name falls back to R.drawable.ic_unknown rather than failing, so a caller always
    // receives a Painter.
    return if (resId == 0) painterResource(R.drawable.ic_unknown)
    else painterResource(resId)
}

/**
 * Get the [VisualTransformation] for a [SectionFieldElement].
 */
internal fun SectionFieldElement.visualTransformation() = when (identifier) {
    // Unlike toAutofillType, this compares the whole identifier rather than its v1 string.
    IdentifierSpec.Generic("date") -> {
        ExpiryDateVisualTransformation()
    }

    IdentifierSpec.cardNumber -> {
        // Card numbers are shown with '-' between digit groups.
        CardNumberVisualTransformation('-')
    }

    IdentifierSpec.postalCode -> {
        // The Other postal format is always used here, whatever country is selected.
        PostalCodeVisualTransformation(PostalCodeConfig.CountryPostalFormat.Other)
    }

    else -> VisualTransformation.None
}
