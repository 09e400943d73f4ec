package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels of the overflow menu of a selectable image list (ScreenContentLambda case 5): select every
 * item, import an image from the gallery, open the create dialog. (Wording guessed.)
 */
object CAppName {
    val selectItemText: @Composable () -> Unit = { Text("Выбрать все") }
    val importItemText: @Composable () -> Unit = { Text("Импорт из галереи") }
    val createItemText: @Composable () -> Unit = { Text("Создать") }
}
