package su.garrotec.viewmodel

internal class GarrotecViewModelPayMiniAppInvoiceClosure(private val model: GarrotecViewModel, private val invoiceId: String) : suspend () -> Unit { 
    override suspend fun invoke() { 
        if ("site" == "play") { 
            model.main { model.setToast("Оплата в этой версии приложения недоступна.") }
            return 
        }
        // Marks this invoice busy and clears the old message. The finally block always clears
        // busy, even after an exception.
        model.main { model.setInvoiceActionBusy(invoiceId); model.setInvoiceActionMessage("") }
        try { 
            val obj = model.api.miniappInvoicePay(invoiceId)
            val url = obj.optString("confirmation_url")
            model.main { 
                // Only an https confirmation URL opens checkout. Anything else falls through to a
                // message.
                if (model.jsonOk(obj) && url.startsWith("https://")) { 
                    model.setMiniAppCheckoutUrl(url)
                    model.setToast("Открываем страницу оплаты")
                } else { 
                    model.setInvoiceActionMessage(
                        if (obj.optString("status") == "paid") "Оплата подтверждена"
                        else if (model.jsonOk(obj)) model.invoiceProblem(obj.optString("reason").ifBlank { "payment_account_unavailable" })
                        else model.invoiceProblem(model.jsonError(obj))
                    )
                    model.setToast(model.invoiceActionMessage)
                }
            }
            // Invoices reload after any reply, ok or not, but not after an exception.
            model.loadMiniAppInvoices()
        } catch (e: Exception) { 
            model.main { model.setInvoiceActionMessage("Ответ об оплате не получен. Проверьте статус счёта перед повтором.") } 
        }
        finally { model.main { model.setInvoiceActionBusy("") } } 
    } 
}
