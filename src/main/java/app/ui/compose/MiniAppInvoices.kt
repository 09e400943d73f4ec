package app.ui.compose

import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.GarrotecViewModel

/** My invoices from mini apps, bots and channels over the screens: the invoices dialog (MiniAppInvoicesDialog). */
@Composable
fun MiniAppInvoicesScreen(viewModel: GarrotecViewModel, onBack: () -> Unit) {
    MiniAppInvoiceScreens.invoicesDialog(viewModel, onBack)
}
