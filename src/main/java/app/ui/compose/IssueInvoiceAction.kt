package app.ui.compose

import androidx.compose.runtime.MutableState

import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

/**
 * Serves as the submit callback of an invoice form and takes payer, amount and title.
 */
class IssueInvoiceAction(
    private val vm: GarrotecViewModel,
    private val target: Any,
    private val invoiceDesc: MutableState<String>,
    private val showInvoiceDialog: MutableState<Boolean>,
    private val kind: Int,
) : (String, Long, String) -> Unit {
    /**
     * kind selects the target type. The cast throws if target does not match: 0 needs a GarrotecBot,
     * 1 a Channel, anything else a MiniAppSummary.
     */
    override fun invoke(payer: String, amount: Long, title: String) {
        // Each branch passes the vm a type string, "bot", "channel" or "app", together with the id
        // of the cast target, and an ActionClickHandler that shares the dialog and description
        // states, using a different first argument per branch.
        when (this.kind) {
            0 -> {
                // The description is cleared before the request is sent, whatever the result of
                // the request.
                invoiceDesc.value = ""
                val bid = (target as GarrotecBot).id
                vm.issueInvoice("bot", bid, payer, amount, title, ActionClickHandler(3, showInvoiceDialog, invoiceDesc))
            }
            1 -> {
                invoiceDesc.value = ""
                val cid = (target as Channel).channelId
                vm.issueInvoice("channel", cid, payer, amount, title, ActionClickHandler(4, showInvoiceDialog, invoiceDesc))
            }
            else -> {
                invoiceDesc.value = ""
                val aid = (target as MiniAppSummary).appId
                vm.issueInvoice("app", aid, payer, amount, title, ActionClickHandler(7, showInvoiceDialog, invoiceDesc))
            }
        }
    }
}
