package su.garrotec.viewmodel

// Client-side view-model for a payment operation, built purely from its
// wire fields. The deeds offered here are only suggestions; the server
// gates every action.
data class MiniAppInvoice(
    val invoiceId: String,
    val appId: String,
    val appTitle: String,
    val title: String,
    val amountMinor: Long,
    val currency: String,
    val status: String,
    val createdAt: Double,
    val expiresAt: Double,
    val paidAt: Double,
    val refundedAt: Double,
    val reason: String,
    val issuedByMe: Boolean,
    val paymentId: String,
    val confirmationUrl: String,
    val refundWindowSec: Double,
    // Where the operation came from; "app" by default.
    val sourceKind: String = "app",
    val sourceId: String = "",
    val payerPk: String = "",
    val ownerPk: String = "",
) {
    enum class Deed {
        PAY, CONTINUE_PAY, CANCEL, ASK_REFUND, APPLY_REFUND, WAIT_OWNER, WINDOW_CLOSED,
        CHECK,
    }

    fun deeds(nowSec: Double): List<Deed> {
        // An expired checkout offers no actions at all.
        if (status == "created" && expiresAt > 0 && nowSec >= expiresAt) {
            return emptyList()
        }
        return when {
            status == "created" && !issuedByMe -> listOf(Deed.PAY, Deed.CANCEL)
            status == "created" -> listOf(Deed.CANCEL)
            status == "pending" && !issuedByMe -> listOf(Deed.CONTINUE_PAY, Deed.CHECK)
            status == "pending" -> listOf(Deed.CHECK)
            // Runs before the paid branches, so a payer inside the window gets ASK_REFUND;
            // refundOpen already excludes the issuer and non-"paid" statuses.
            refundOpen(nowSec) -> listOf(Deed.ASK_REFUND)
            // Reached only after the window has passed, or when paidAt is zero or less.
            status == "paid" && !issuedByMe -> listOf(Deed.WINDOW_CLOSED)
            status == "refund_requested" && issuedByMe -> listOf(Deed.APPLY_REFUND)
            status == "refund_requested" -> listOf(Deed.WAIT_OWNER)
            else -> emptyList()
        }
    }

    // Amount in major units, with the ruble sign for RUB or a blank currency.
    val amountText: String
        get() {
            val major = amountMinor / 100
            val minor = (amountMinor % 100).toInt()
            val sign = if (currency.equals("RUB", ignoreCase = true) || currency.isBlank()) "\u20BD" else currency
            // 12345 minor units in RUB gives "123,45 ₽"; 12300 gives "123 ₽". Negative amounts
            // yield a negative minor part here.
            return if (minor == 0) "$major $sign" else "%d,%02d %s".format(major, minor, sign)
        }

    /**
     * Truncates toward zero, so 1.9 days left shows as 1; a past deadline gives 0.
     */
    fun refundDaysLeft(nowSec: Double): Int =
        (((paidAt + refundWindowSec) - nowSec) / 86_400.0).toInt().coerceAtLeast(0)

    fun refundOpen(nowSec: Double): Boolean =
        !issuedByMe && status == "paid" && paidAt > 0
            && (nowSec - paidAt) <= refundWindowSec
}
