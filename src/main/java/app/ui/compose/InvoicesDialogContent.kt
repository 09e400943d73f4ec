/*
 * Wraps the invoices screen in a rounded indigo surface that fills the full width and 90% of the
 * height, then passes along the view model, lists, total, dismiss callback and two states.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun InvoicesDialogContent(
    viewModel: GarrotecViewModel,
    items: ArrayList<Any?>,
    filters: ArrayList<Any?>,
    onDismiss: () -> Unit,
    total: Double,
    expandedState: MutableState<Any?>,
    selectedState: MutableState<Any?>
) {
    // The padding comes after the sizing modifiers, so the 10dp inset is taken out of the
    // 90%-height area rather than added to it.
    Surface(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f).padding(10.dp),
        shape = RoundedCornerShape(22.dp),
        color = AppColors.ThemeAccents.accentIndigo
    ) {
        // The parameters are cast without a check to the types the invoices content expects.
        // Callers must therefore pass items holding non-null values, filters holding strings,
        // expandedState holding a Boolean (used as the error flag) and selectedState holding a
        // String (used as the status message).
        MiniAppInvoicesContent(
            viewModel = viewModel,
            invoices = items as ArrayList<Any>,
            invoiceKeys = filters as ArrayList<String>,
            total = total,
            onBack = onDismiss,
            errorVisible = expandedState as MutableState<Boolean>,
            statusMessage = selectedState as MutableState<String>
        )
    }
}
