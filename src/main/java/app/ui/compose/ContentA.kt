package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Contents of ComposeLambdas' lambda-16, -26, -27 and -28 (ComposableSingletons of
 * GarrotecSettingsProfile.kt). Guess: the texts are not known; the plainest profile labels.
 */
object ContentA {
    @JvmField val firstContent: @Composable () -> Unit = { Text("Имя") }
    @JvmField val secondContent: @Composable () -> Unit = { Text("Имя пользователя") }
    @JvmField val thirdContent: @Composable () -> Unit = { Text("О себе") }
    @JvmField val fourthContent: @Composable () -> Unit = { Text("Статус") }
    /** ComposableLambdaCache.lambda, beside the send button content. Guess: the plainest label. */
    @JvmField val content: @Composable () -> Unit = { Text("Отправить") }
    /** EmptyComposables.tooltipLambda, lambda-5 of the media picker (after its download icon). Guess. */
    @JvmField val instance: @Composable () -> Unit = { Text("Сохранить") }

    // Contents of ComposableLambdaHolder4's lambda-3 and -5 to -15 (ComposableSingletons of
    // MiniAppInvoices.kt; lambda-1, -2 and -4 are RefreshIcon, CloseIconLambda6 and SpacerItemContent).
    // lambda-5 labels the unverified-issuer warning's pay button (MiniAppInvoices.kt:249).
    // Guess: lambda-3 is taken
    // for the list's first section title (before the spacer item), the rest for the invoice row's
    // action labels, in the row's order.
    @JvmField val composableLambda3Content = object : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = MiniAppInvoiceScreens.invoiceSection(composer, changed, "Оплачиваю я")
    }
    @JvmField val composableLambda5Content = app.ui.RowLabel("Всё равно оплатить", false)
    @JvmField val composableLambda6Content = app.ui.RowLabel("Оплатить", false)
    @JvmField val composableLambda7Content = app.ui.RowLabel("Продолжить оплату", false)
    @JvmField val composableLambda8Content = app.ui.RowLabel("Проверить оплату", false)
    @JvmField val composableLambda9Content = app.ui.RowLabel("Отменить", false)
    @JvmField val composableLambda10Content = app.ui.RowLabel("Вернуть деньги", false)
    @JvmField val composableLambda11Content = app.ui.RowLabel("Вернуть деньги плательщику", false)
    @JvmField val composableLambda12Content = app.ui.RowLabel("Отправить", false)
    @JvmField val composableLambda14Content = app.ui.RowLabel("Отправить в чат", false)
    @JvmField val composableLambda15Content = app.ui.RowLabel("Закрыть", false)

    // Contents of ComposableSingletonsB's slots 3, 6, 7, 9, 11, 13, 14 (GarrotecSafety.kt: the
    // report dialog 3-6, the safety center 7-11, the cases dialog 12-16). Slots 3, 7, 11
    // and 14 hold the dialogs' texts; guesses: 6, 9 and 13 are not used,
    // and take the plainest texts that fit their places.
    @JvmField val singletonsBLambda3 = app.ui.RowLabel("Отмена", false)
    @JvmField val singletonsBLambda6 = app.ui.TextLabel("Комментарий")
    @JvmField val singletonsBLambda7 = app.ui.RowLabel("Закрыть", false)
    @JvmField val singletonsBLambda9 = app.ui.TextLabel("Ограничений нет")
    @JvmField val singletonsBLambda11 = app.ui.RowLabel("Обжаловать", false)
    @JvmField val singletonsBLambda13 = app.ui.TextLabel("Запросов нет")
    @JvmField val singletonsBLambda14 = app.ui.RowLabel("Отправить объяснение", false)
}
