/*
 * Holds the fields of one bot payment request, all as plain strings.
 */
package app.ui.compose

data class BotPaymentRequest(
    val title: String,
    val amount: String,
    val currency: String,
    val provider: String,
    val tokenMasked: String,
    val checkoutUrl: String,
    val callback: String
)
