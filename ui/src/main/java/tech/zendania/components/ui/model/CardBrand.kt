/*
 * Lists the card brands a payment can show, each with its lower-case code, and maps every brand to
 * its drawable icon.
 */
package tech.zendania.components.ui.model

import tech.zendania.components.ui.R

/**
 * The card brands a SAR card payment shows; [code] is the brand's name in lower case.
 */
enum class CardBrand(val code: String) {
    Visa("visa"),
    MasterCard("mastercard"),
    Mada("mada"),
    AmericanExpress("amex");

    companion object {
        /**
         * entries follows declaration order, so reordering the constants reorders this list.
         */
        val orderedBrands: List<CardBrand> = entries
    }
}

/**
 * The when has no else branch, so a new brand fails to compile until it is given an icon here.
 */
fun CardBrand.icon(): Int = when (this) {
    CardBrand.Visa -> R.drawable.ic_card_visa
    CardBrand.MasterCard -> R.drawable.ic_card_mastercard
    CardBrand.Mada -> R.drawable.ic_card_mada
    CardBrand.AmericanExpress -> R.drawable.ic_card_amex
}
