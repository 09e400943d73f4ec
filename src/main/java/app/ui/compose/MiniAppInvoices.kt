package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.theme.ThemeAccents
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * My invoices from mini apps over the screens: title, app, amount and status of each; loads them
 * when shown.
 */
@Composable
fun MiniAppInvoicesScreen(viewModel: GarrotecViewModel, onBack: () -> Unit) {
    LaunchedEffect(Unit) { viewModel.loadMiniAppInvoices() }
    Box(Modifier.fillMaxSize().background(ThemeAccents.background)) {
        ScreenPage("Мои счета", onBack) {
            if (viewModel.miniAppInvoicesLoading) Text("Загрузка…", color = Palette.textSecondary)
            else if (viewModel.miniAppInvoices.isEmpty()) Text("Счетов пока нет", color = Palette.textSecondary)
            LazyColumn {
                items(viewModel.miniAppInvoices, key = { it.invoiceId }) { invoice ->
                    ScreenListRow(
                        invoice.title,
                        "${invoice.appTitle} · ${invoice.amountMinor / 100}.${"%02d".format(invoice.amountMinor % 100)} ${invoice.currency} · ${invoice.status}",
                    )
                }
            }
        }
    }
}
