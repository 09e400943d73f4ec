package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The labels of the payment-account dialog's fields (PaymentAccountDialogContent2). */
object PaymentAccountFieldLabels {
    val shopIdLabel: @Composable () -> Unit = { Text("ID магазина ЮKassa") }
    val secretKeyLabel: @Composable () -> Unit = { Text("Секретный ключ") }
}
