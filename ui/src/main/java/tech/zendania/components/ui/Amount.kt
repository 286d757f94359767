package tech.zendania.components.ui

/**
 * The sums a checkout shows, in SAR; Amount() is a zero amount.
 */
data class Amount(val total: Double = 0.0, val tax: Double = 0.0)
