/*
 * Defines the stepper's two steps by the routes on which each is in progress and the routes on
 * which it counts as finished.
 */
package tech.zendania.components.ui.model

import tech.zendania.components.ui.PaymentScreen

/**
 * Shared by both steps: on these screens Payment is in progress and Verification is already
 * finished.
 */
private val paymentRoutes = listOf(
    PaymentScreen.AddCard, PaymentScreen.EditCard, PaymentScreen.PaymentMethods,
    PaymentScreen.PaymentConfirmation, PaymentScreen.Success
).map { it.route }

/**
 * A step of the progress stepper: in progress on [progressRoutes], finished on [successRoutes].
 */
enum class Step(val progressRoutes: List<String>, val successRoutes: List<String>) {
    Verification(
        progressRoutes = listOf(PaymentScreen.PhoneNumber, PaymentScreen.Otp, PaymentScreen.Biometrics).map { it.route },
        successRoutes = paymentRoutes
    ),
    /**
     * Only Success marks Payment finished, yet Success is also one of its progress routes, so
     * Payment stays current there.
     */
    Payment(progressRoutes = paymentRoutes, successRoutes = listOf(PaymentScreen.Success.route))
}
