package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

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
}
