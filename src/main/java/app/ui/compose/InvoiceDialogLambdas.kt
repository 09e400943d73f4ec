package app.ui.compose

import app.ui.RowLabel

/** Button labels of MiniAppInvoicesDialog (MiniAppInvoices.kt). */
object InvoiceDialogLambdas {
    /** Cancels the warning before paying an unverified issuer (app.ui.ComposeLambda kind 19). */
    @JvmField
    val invoiceButtonContent = RowLabel("Отмена", false)
}
