/*
 * Pays a mini app invoice. It marks the invoice busy and clears its message, then requests payment
 * and passes the reply and its confirmation_url to a main-thread task before reloading invoices.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelPayMiniAppInvoiceClosure(private val model: GarrotecViewModel, private val invoiceId: String) : suspend () -> Unit { 
    override suspend fun invoke() { 
        if ("site" == "play") { 
            model.main { model.setToast("Оплата в этой версии приложения недоступна.") }
            return 
        }
        model.main { model.setInvoiceActionBusy(invoiceId); model.setInvoiceActionMessage("") }
        try { 
            val obj = model.api.miniappInvoicePay(invoiceId)
            val url = obj.optString("confirmation_url")
            model.main(InvoiceTask(model, obj, url, 1) as () -> Unit)
            model.loadMiniAppInvoices()
        } catch (e: Exception) { 
            // The text asks the user to check the invoice first, because a lost reply does not
            // show whether the payment went through.
            model.main { model.setInvoiceActionMessage("Ответ об оплате не получен. Проверьте статус счёта перед повтором.") } 
        }
        finally { model.main { model.setInvoiceActionBusy("") } } 
    } 
}
