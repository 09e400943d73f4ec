/*
 * Shows the details of a bot payment request as a column of texts spaced 8 dp apart: the title,
 * the amount with its currency, the provider, the masked token and a closing note. The class is
 * itself a composable lambda, so an instance can be passed wherever a `@Composable () -> Unit`
 * slot is expected. It reads only the request it was built with and holds no state of its own.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

internal class BotPaymentDialogContent(private val info: BotPaymentRequest) : @Composable () -> Unit {
    @Composable
    override fun `invoke`() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(info.title, color = Color.White, fontWeight = FontWeight.SemiBold)
            // The amount and currency are joined with a single space, so amount 150 and currency
            // RUB show as "150 RUB". This is the largest and heaviest text, in the accent colour.
            Text(
                "${info.amount} ${info.currency}",
                color = ThemeAccents.accent(),
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
            )
            Text("Провайдер: ${info.provider}", color = ThemeAccents.secondaryText, fontSize = 12.sp)
            Text(
                "Токен: ${info.tokenMasked}",
                color = ThemeAccents.mutedText,
                fontSize = 11.sp,
            )
            // A blank checkoutUrl (empty or only whitespace) picks the second note, which says no
            // payment page was supplied and only an invoice request will be sent. Both notes state
            // that pressing the button does not confirm payment.
            Text(
                if (info.checkoutUrl.isNotBlank()) {
                    "Откроется защищённая HTTPS-страница провайдера. Статус оплаты подтвердит провайдер, а не нажатие этой кнопки."
                } else {
                    "Бот не передал страницу оплаты. Norvel отправит только запрос на создание счёта; это не подтверждение списания."
                },
                color = ThemeAccents.secondaryText,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
