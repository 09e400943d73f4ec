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
    /** ComposableLambdaHolderD.lambdaA. Guess: its text is not known; the plainest dialog label. */
    @JvmField val content: @Composable () -> Unit = { Text("Отмена") }
    /** ComposableLambdaHolderD.lambdaB. Guess, as above. */
    @JvmField val contentAlt: @Composable () -> Unit = { Text("Готово") }
    /** ComposableSingletonsC.lambda3, lambda-3 of MiniAppsShowcase.kt (after its empty states). Guess. */
    @JvmField val singletonsCLambda3: @Composable () -> Unit = { Text("Закрыть") }

    /** ComposableLambdaHolder4's lambda-13 (MiniAppInvoices.kt). Guess: the refund dialog's cancel label. */
    @JvmField val composableLambda13Content = app.ui.RowLabel("Отмена", false)
}
