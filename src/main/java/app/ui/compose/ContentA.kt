package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Contents of ComposeLambdas' lambda-16, -26, -27 and -28 (ComposableSingletons of
 * GarrotecSettingsProfile.kt). Guess: the texts are not known; the plainest profile labels.
 */
object ContentA {
    @JvmField val firstContent: @Composable () -> Unit = { Text("Имя") }
    @JvmField val secondContent: @Composable () -> Unit = { Text("Имя пользователя") }
    @JvmField val thirdContent: @Composable () -> Unit = { Text("О себе") }
    @JvmField val fourthContent: @Composable () -> Unit = { Text("Статус") }

    // Contents of ComposableLambdaHolder4's lambda-3 and -5 to -15 (ComposableSingletons of
    // MiniAppInvoices.kt; lambda-1, -2 and -4 are RefreshIcon, CloseIconLambda6 and SpacerItemContent).
    // lambda-5 labels the unverified-issuer warning's pay button (MiniAppInvoices.kt:249, text as the
    // written dialog has it). Guess: the others' places are not in the first commit; lambda-3 is taken
    // for the list's first section title (before the spacer item), the rest for the invoice row's
    // action labels, in the order the written row has them.
    @JvmField val composableLambda3Content: @Composable LazyItemScope.() -> Unit = { MiniAppInvoiceScreens.invoiceSection(currentComposer, 0, "Оплачиваю я") }
    @JvmField val composableLambda5Content: @Composable RowScope.() -> Unit = { Text("Всё равно оплатить") }
    @JvmField val composableLambda6Content: @Composable RowScope.() -> Unit = { Text("Оплатить") }
    @JvmField val composableLambda7Content: @Composable RowScope.() -> Unit = { Text("Продолжить оплату") }
    @JvmField val composableLambda8Content: @Composable RowScope.() -> Unit = { Text("Проверить оплату") }
    @JvmField val composableLambda9Content: @Composable RowScope.() -> Unit = { Text("Отменить") }
    @JvmField val composableLambda10Content: @Composable RowScope.() -> Unit = { Text("Вернуть деньги") }
    @JvmField val composableLambda11Content: @Composable RowScope.() -> Unit = { Text("Вернуть деньги плательщику") }
    @JvmField val composableLambda12Content: @Composable RowScope.() -> Unit = { Text("Отправить") }
    @JvmField val composableLambda14Content: @Composable RowScope.() -> Unit = { Text("Отправить в чат") }
    @JvmField val composableLambda15Content: @Composable RowScope.() -> Unit = { Text("Закрыть") }
}
