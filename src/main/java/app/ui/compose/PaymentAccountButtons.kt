package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.PaymentAccount

/**
 * The confirm button of the payment-account dialog. A connected account is disconnected: the
 * first press asks for confirmation ([confirmDisable]), the second one disconnects. Otherwise the
 * shop id and secret key are sent; success clears both fields, a failure shows its message.
 */
@Composable
fun PaymentAccountConfirmButton(
    account: PaymentAccount,
    vm: GarrotecViewModel,
    busy: Boolean,
    confirmDisable: MutableState<Boolean>,
    message: MutableState<String>,
    shopId: MutableState<String>,
    secretKey: MutableState<String>,
) {
    if (account.connected) {
        TextButton(
            onClick = {
                if (!confirmDisable.value) {
                    confirmDisable.value = true
                } else {
                    vm.disconnectPaymentAccount { ok, text ->
                        if (ok) confirmDisable.value = false else message.value = text
                    }
                }
            },
            enabled = !busy,
        ) {
            Text(if (confirmDisable.value) "Да, отключить" else "Отключить", color = AppColors.accentPeach)
        }
    } else {
        TextButton(
            onClick = {
                vm.connectPaymentAccount(shopId.value, secretKey.value) { ok, text ->
                    if (ok) {
                        secretKey.value = ""
                        shopId.value = ""
                    } else {
                        message.value = text
                    }
                }
            },
            enabled = !busy,
        ) {
            Text("Подключить", color = AppColors.getPrimaryState())
        }
    }
}

/**
 * The dismiss button of the payment-account dialog: while the disconnect is being confirmed it
 * keeps the account ("Оставить"), else it closes the dialog.
 */
@Composable
fun PaymentAccountDismissButton(onDismiss: () -> Unit, confirmDisable: MutableState<Boolean>) {
    TextButton(onClick = { if (confirmDisable.value) confirmDisable.value = false else onDismiss() }) {
        Text(if (confirmDisable.value) "Оставить" else "Закрыть", color = AppColors.accentRose)
    }
}
