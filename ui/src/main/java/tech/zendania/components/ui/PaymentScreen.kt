/*
 * Lists payment screens as a sealed set of singleton objects, each with a fixed route string, so a
 * `when` over PaymentScreen can cover every case.
 */
package tech.zendania.components.ui

sealed class PaymentScreen(val route: String) {
    object Launcher : PaymentScreen("Launcher")
    object PhoneNumber : PaymentScreen("PhoneNumber")
    object Otp : PaymentScreen("Otp")
    object Biometrics : PaymentScreen("Biometrics")
    object AddCard : PaymentScreen("AddCard")
    object EditCard : PaymentScreen("EditCard")
    object PaymentMethods : PaymentScreen("PaymentMethods")
    object PaymentConfirmation : PaymentScreen("PaymentConfirmation")
    /**
     * This route is "SuccessCards", not the object's name, so any string comparison against routes
     * must use that value.
     */
    object Success : PaymentScreen("SuccessCards")
}
