package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contents of ComposeLambdas' lambda-18 to -24 and -29 (ComposableSingletons of
 * GarrotecSettingsProfile.kt). Guess: the texts are not known; the plainest dialog labels.
 */
object ContentB {
    @JvmField val firstContent: @Composable () -> Unit = { Text("Отмена") }
    @JvmField val secondContent: @Composable () -> Unit = { Text("Сохранить") }
    @JvmField val thirdContent: @Composable () -> Unit = { Text("Готово") }
    @JvmField val fourthContent: @Composable () -> Unit = { Text("Удалить") }
    @JvmField val fifthContent: @Composable () -> Unit = { Text("Изменить") }
    @JvmField val sixthContent: @Composable () -> Unit = { Text("Закрыть") }
    @JvmField val seventhContent: @Composable () -> Unit = { Text("Назад") }
    @JvmField val eighthContent: @Composable () -> Unit = { Text("ОК") }
    /** ComposableLambdaHolderD.shopIdLabel, the payment-account dialog's shop id field label. */
    @JvmField val content: @Composable () -> Unit = { Text("ID магазина ЮKassa") }
    /** ComposableLambdaHolderD.secretKeyLabel, the same dialog's secret key field label. */
    @JvmField val contentAlt: @Composable () -> Unit = { Text("Секретный ключ") }
    /** ComposableSingletonsC.lambda3, lambda-3 of MiniAppsShowcase.kt (after its empty states). Guess. */
    @JvmField val singletonsCLambda3: @Composable () -> Unit = { Text("Закрыть") }

    /** ComposableLambdaHolder4's lambda-13 (MiniAppInvoices.kt). Guess: the refund dialog's cancel label. */
    @JvmField val composableLambda13Content = app.ui.RowLabel("Отмена", false)

    // Contents of ComposableSingletonsB's slots 4, 5, 8, 10, 12, 15, 16 (see ContentA). The titles
    // 4, 8 and 12 hold the dialogs' texts; guesses: 5, 10, 15 and 16 are not used,
    // and take the plainest texts that fit their places.
    @JvmField val singletonsBLambda4 = app.ui.TextLabel("Пожаловаться")
    @JvmField val singletonsBLambda5 = app.ui.TextLabel("Причина")
    @JvmField val singletonsBLambda8 = app.ui.TextLabel("Центр безопасности")
    @JvmField val singletonsBLambda10 = app.ui.TextLabel("Обжалования")
    @JvmField val singletonsBLambda12 = app.ui.TextLabel("Запросы объяснений")
    @JvmField val singletonsBLambda15 = app.ui.TextLabel("Ваше объяснение")
    @JvmField val singletonsBLambda16 = app.ui.RowLabel("Закрыть", false)
}
