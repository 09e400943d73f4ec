/*
 * Shows an alert dialog for entering a card number, expiry and CVV for the view model's payment
 * account. A loader starts once, and the field states and the submitting flag are shared with the
 * confirm, dismiss and body composables, which read and update the same values.
 */
package app.util

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.theme.AppColors
import app.ui.compose.PaymentAccountDismissButton
import app.ui.compose.PaymentAccountContent
import app.ui.compose.PaymentAccountDialogContent2
import app.ui.compose.PaymentAccountConfirmButton
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun showPaymentAccountDialog(vm: GarrotecViewModel, onDismiss: () -> Unit) {
    // These use remember, not rememberSaveable, so typed values are lost if the dialog is
    // recreated.
    val number = remember { mutableStateOf("") }
    val expiry = remember { mutableStateOf("") }
    val cvv = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }

    // Because the effect is keyed on Unit, the loader runs once per entry into composition and is
    // cancelled when the dialog leaves.
    LaunchedEffect(Unit) { app.ui.compose.PaymentAccountLoader3(vm)(this) }

    val account = vm.paymentAccount
    val busy = vm.paymentAccountBusy
    val accentColor = AppColors.ThemeAccents.accentIndigo

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PaymentAccountConfirmButton(account, vm, busy, submitting, cvv, number, expiry)
        },
        dismissButton = {
            PaymentAccountDismissButton(onDismiss, submitting)
        },
        title = {
            PaymentAccountContent(account)
        },
        text = {
            PaymentAccountDialogContent2(account, busy, submitting, number, cvv, expiry).invoke(currentComposer, 0)
        },
        containerColor = accentColor
    )

}
