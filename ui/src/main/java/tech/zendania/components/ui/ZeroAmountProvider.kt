/*
 * Supplies a new Amount built with no arguments each time it is invoked.
 */
package tech.zendania.components.ui

object ZeroAmountProvider : () -> Amount {
    override fun invoke(): Amount {
        return Amount()
    }
}
