package app.ui.compose

/** Плательщик по счёту: идентификатор и отображаемая подпись. */
data class InvoicePayer(
    val id: String,
    val label: String,
)
