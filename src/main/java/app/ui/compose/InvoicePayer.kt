package app.ui.compose

/** Плательщик по счёту: идентификатор и отображаемая подпись. */
data class InvoicePayer(
    val id: String,
    val label: String,
) {
    /** The payer's id, as the payer list's key lambda reads it. */
    val payerId: String get() = id
}
