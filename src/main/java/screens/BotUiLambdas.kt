package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the bot payment dialog (GarrotecPelviVel.kt), drawn by ButtonContentLambda kinds 9 and 10. */
object BotUiLambdas {
    /** The text button at GarrotecPelviVel.kt:753 (guess: the closing button). */
    @JvmField
    val lambdaTwo: @Composable RowScope.() -> Unit = { Text("Закрыть") }

    /** The dismiss button at GarrotecPelviVel.kt:792, after the confirm button at 787 (guess). */
    @JvmField
    val lambdaFive: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
