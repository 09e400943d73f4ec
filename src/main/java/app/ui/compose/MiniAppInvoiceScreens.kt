package app.ui.compose

import androidx.compose.material3.Surface
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.internal.rememberComposableLambda
import app.miniapp.ui.ComposeContent2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustUtils
import app.theme.ThemeAccents
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

/**
 * «Мои счета»: the invoices I pay and the ones I issued (mini apps, bots, channels), with their
 * pay, check, cancel and refund actions. Reached as `MiniAppInvoiceScreens.x` from Kotlin and from
 * the Java restart lambdas.
 */
object MiniAppInvoiceScreens {

    /** The verification mark of the bot or channel that issued [invoice] (mini apps have none). */
    @JvmStatic
    fun invoicePeer(viewModel: GarrotecViewModel, invoice: MiniAppInvoice): TrustLookup {
        if (invoice.sourceKind != "bot" && invoice.sourceKind != "channel") return TrustLookup.Empty
        val key = TrustUtils.makeKey(invoice.sourceKind, invoice.sourceId)
        return TrustLookup(loaded = viewModel.trustMarks.containsKey(key), mark = viewModel.trustMarks[key])
    }

    /** A section title over a group of invoices, run in [composer]'s group. */
    @JvmStatic
    fun invoiceSection(composer: Composer?, changed: Int, title: String) = composer!!.emit { SectionTitle(title) }

    @Composable
    private fun SectionTitle(title: String) {
        Text(
            title,
            color = ThemeAccents.textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp, top = 10.dp, bottom = 2.dp),
        )
    }

    internal fun statusText(invoice: MiniAppInvoice, nowSec: Double): String = when (invoice.status) {
        "created" -> if (invoice.expiresAt > 0 && nowSec >= invoice.expiresAt) "Срок оплаты истёк" else "Ждёт оплаты"
        "pending" -> "Оплата в процессе"
        "paid" -> if (invoice.refundOpen(nowSec)) "Оплачен · возврат ещё ${invoice.refundDaysLeft(nowSec)} дн." else "Оплачен"
        "refund_requested" -> "Запрошен возврат"
        "refunded" -> "Деньги возвращены"
        "canceled", "cancelled" -> "Отменён"
        else -> invoice.status
    }

    /**
     * One invoice: title, source, amount and status, then a button per action the invoice allows
     * now ([MiniAppInvoice.deeds] at [nowSec]). Paying goes through [onNeedReview] (which pays at
     * once when the source is verified), the status check (or, for my refund requests, applying
     * the refund) through [onFlash], the refund request through [onRejectOwn], cancelling through
     * [onCancel]; [onPay] continues a payment already started.
     */
    @JvmStatic
    @Composable
    fun invoiceRow(
        invoice: MiniAppInvoice,
        nowSec: Double,
        sender: TrustLookup = TrustLookup.Empty,
        onNeedReview: () -> Unit,
        onPay: () -> Unit,
        onFlash: () -> Unit,
        onRejectOwn: () -> Unit,
        onCancel: () -> Unit,
    ) = currentComposer.restartable(-1285113446, InvoiceComposable(invoice, nowSec, sender, onNeedReview, onPay, onFlash, onRejectOwn, onCancel, 0, 0) as (Composer, Int) -> Unit) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(ThemeAccents.card, RoundedCornerShape(16.dp))
                .border(1.dp, ThemeAccents.textMuted.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
                .padding(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(invoice.title.ifBlank { "Счёт" }, color = ThemeAccents.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text(invoice.appTitle, color = ThemeAccents.textSecondary, fontSize = 12.sp)
                }
                Text(invoice.amountText, color = ThemeAccents.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(4.dp))
            Text(statusText(invoice, nowSec), color = ThemeAccents.getPrimaryState(), fontSize = 12.sp)
            if (invoice.sourceKind != "app" && !invoice.issuedByMe) {
                val color = if (sender.status == AccessStatus.ACTIVE) ThemeAccents.accentMint else ThemeAccents.accentGold
                Text(sender.status.title, color = color, fontSize = 11.sp)
            }
            if (invoice.reason.isNotBlank()) {
                Text("Причина: ${invoice.reason}", color = ThemeAccents.textSecondary, fontSize = 12.sp)
            }
            val deeds = invoice.deeds(nowSec)
            if (deeds.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    for (deed in deeds) {
                        // The switch map of the deeds (PAY 1 … WINDOW_CLOSED 8).
                        when (InvoiceDeedWhenMappings.`$EnumSwitchMapping$0`[deed.ordinal]) {
                            1 -> TextButton(onClick = onNeedReview) { Text("Оплатить") }
                            2 -> TextButton(onClick = onPay) { Text("Продолжить оплату") }
                            3 -> TextButton(onClick = onFlash) { Text("Проверить оплату") }
                            4 -> TextButton(onClick = onCancel) { Text("Отменить", color = ThemeAccents.accentRose) }
                            5 -> TextButton(onClick = onRejectOwn) { Text("Вернуть деньги") }
                            6 -> TextButton(onClick = onFlash) { Text("Вернуть деньги плательщику") }
                            7 -> Text("Ждём решения продавца", color = ThemeAccents.textSecondary, fontSize = 12.sp)
                            8 -> Text("Срок возврата прошёл", color = ThemeAccents.textSecondary, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }

    /** Asks the payer why the money of [invoice] should come back; [onSubmit] gets the reason. */
    @JvmStatic
    @Composable
    fun refundAskDialog(invoice: MiniAppInvoice, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
        val reason = remember(invoice.invoiceId) { mutableStateOf("") }
        // The dialog's body is ComposeContent (its last kind): RefundDialogContent on
        // the indigo surface; «Отмена» dismisses, «Вернуть» hands over the reason.
        Dialog(onDismissRequest = onDismiss) {
            app.miniapp.ui.ComposeContent(7, invoice, reason, onDismiss, { text: String -> onSubmit(text.trim()) })()
        }
    }

    /** The invoices dialog: loads the list on opening and shows the invoices I pay and the ones I issued. */
    @JvmStatic
    @Composable
    fun invoicesDialog(viewModel: GarrotecViewModel, onClose: () -> Unit) {
        LaunchedEffect(Unit) { LoadInvoicesCoroutine(viewModel).invoke() }
        val reviewInvoiceId: MutableState<String?> = remember { mutableStateOf(null) }
        val refundInvoiceId: MutableState<String?> = remember { mutableStateOf(null) }
        // Now, moved every 30 s (TimestampProducerCoroutine), so expiry and refund windows update while the list is open.
        val nowSec = androidx.compose.runtime.produceState(System.currentTimeMillis() / 1000.0) { TimestampProducerCoroutine(this).run() }.value
        val mine = ArrayList(viewModel.miniAppInvoices.filter { !it.issuedByMe })
        val issued = ArrayList(viewModel.miniAppInvoices.filter { it.issuedByMe })
        Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(ThemeAccents.background)
                    .padding(horizontal = 12.dp),
            ) {
                Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Мои счета", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    // The header's icons are singletons (MiniAppInvoices.kt:134, 137).
                    IconButton(onClick = { viewModel.loadMiniAppInvoices() }, content = RefreshIcon.instance as @Composable () -> Unit)
                    IconButton(onClick = onClose, content = CloseIconLambda6.INSTANCE as @Composable () -> Unit)
                }
                if (viewModel.invoiceActionMessage.isNotBlank()) {
                    Text(viewModel.invoiceActionMessage, color = ThemeAccents.textSecondary, fontSize = 12.sp)
                }
                if (viewModel.miniAppInvoices.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            if (viewModel.miniAppInvoicesLoading) "Загружаем…" else "Счетов пока нет",
                            color = ThemeAccents.textSecondary,
                            fontSize = 14.sp,
                        )
                    }
                } else {
                    // The list's body is GalleryLazyColumnBuilder: «Оплачиваю я» and the
                    // invoices I pay, then who issued the rest and those I issued, then a spacer.
                    LazyColumn(
                        Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = GalleryLazyColumnBuilder(ArrayList(mine), ArrayList(issued), nowSec, viewModel, reviewInvoiceId, refundInvoiceId),
                    )
                }
            }
        }
        viewModel.miniAppInvoices.firstOrNull { it.invoiceId == reviewInvoiceId.value }?.let { invoice ->
            // The warning before paying an unverified issuer: its title and text are the
            // pieces (InvoiceWarningText, MiniAppInvoices.kt:227; ComposeContent2, 239),
            // and so are its buttons (pelvivel/ComposeLambda 249, app/ui/ComposeLambda 255).
            val peer = invoicePeer(viewModel, invoice)
            AlertDialog(
                onDismissRequest = { reviewInvoiceId.value = null },
                title = rememberComposableLambda(-1619835097, true, InvoiceWarningText(peer, "«" + invoice.appTitle + "»")) as @Composable () -> Unit,
                text = rememberComposableLambda(523649064, true, ComposeContent2(peer, 9)) as @Composable () -> Unit,
                confirmButton = rememberComposableLambda(-1603837149, true, pelvivel.ComposeLambda(viewModel, invoice, reviewInvoiceId, 7)) as @Composable () -> Unit,
                dismissButton = rememberComposableLambda(-1611836123, true, app.ui.ComposeLambda(19, reviewInvoiceId as MutableState<Any?>)) as @Composable () -> Unit,
            )
        }
        viewModel.miniAppInvoices.firstOrNull { it.invoiceId == refundInvoiceId.value && !it.issuedByMe }?.let { invoice ->
            refundAskDialog(
                invoice = invoice,
                onDismiss = { refundInvoiceId.value = null },
                onSubmit = { reason -> refundInvoiceId.value = null; viewModel.askMiniAppRefund(invoice.invoiceId, reason) },
            )
        }
    }
}

/**
 * An invoice I issued, as the issuer's list shows it: title, amount and status, then the issuer's
 * actions — return the money of a refund request ([onApplyRefund]), send the invoice into the chat
 * with its payer again ([onResend]), check the payment ([onCheck]), cancel an unpaid one
 * ([onCancel]); the title line folds the details in or out ([onToggleDetails]).
 */
@Composable
fun invoiceRow(
    invoice: MiniAppInvoice,
    nowSec: Double,
    modifier: Modifier,
    onApplyRefund: () -> Unit,
    onResend: () -> Unit,
    onCheck: () -> Unit,
    onToggleDetails: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier
            .fillMaxWidth()
            .background(ThemeAccents.card, RoundedCornerShape(16.dp))
            .padding(14.dp),
    ) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onToggleDetails), verticalAlignment = Alignment.CenterVertically) {
            Text(invoice.title.ifBlank { "Счёт" }, color = ThemeAccents.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(invoice.amountText, color = ThemeAccents.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Text(MiniAppInvoiceScreens.statusText(invoice, nowSec), color = ThemeAccents.textSecondary, fontSize = 12.sp)
        val deeds = invoice.deeds(nowSec)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (MiniAppInvoice.Deed.APPLY_REFUND in deeds) TextButton(onClick = onApplyRefund) { Text("Вернуть деньги") }
            if (invoice.status == "created") TextButton(onClick = onResend) { Text("Отправить в чат") }
            if (MiniAppInvoice.Deed.CHECK in deeds) TextButton(onClick = onCheck) { Text("Проверить оплату") }
            if (MiniAppInvoice.Deed.CANCEL in deeds) TextButton(onClick = onCancel) { Text("Отменить", color = ThemeAccents.accentRose) }
        }
    }
}
