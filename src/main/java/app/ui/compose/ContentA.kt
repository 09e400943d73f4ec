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
}
