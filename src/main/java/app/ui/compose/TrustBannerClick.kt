package app.ui.compose

import androidx.compose.runtime.MutableState
import app.garrotec.payment.TrustRequest

/**
 * The bot chat's trust banner tap (ChatScreenContent7): a rejected [request] opens the request form
 * again ([detailsOpen], as the banner says: «Нажмите, чтобы подать снова»); otherwise the mark's
 * dialog opens ([dialogOpen]), from which the form is reached.
 */
class TrustBannerClick(
    private val request: TrustRequest?,
    private val detailsOpen: MutableState<Boolean>,
    private val dialogOpen: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (request != null && request.status == "rejected") detailsOpen.value = true else dialogOpen.value = true
    }
}
