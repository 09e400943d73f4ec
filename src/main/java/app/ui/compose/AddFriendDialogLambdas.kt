package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Contents of the add-friend dialog (GarrotecScreenDialogs.kt), wrapped as singletons by
// DocumentScreenLambdas; the order of their keys follows the dialog from top to bottom.

/** Label of the confirmation view's button that goes back to the key input (lambda-6). */
object DocumentContentLambdas {
    @JvmField
    val errorContent = RowContent { Text("Назад", fontWeight = FontWeight.SemiBold) }
}

/** Paste icon of the key input (lambda-9). */
object ContentPasteIcon {
    @JvmField
    val instance: @Composable () -> Unit = { Icon(Icons.Default.ContentPaste, "Вставить", tint = Color.White.copy(alpha = 0.85f)) }
}

/** Label of the input view's cancel button (lambda-13). */
object DocumentDialogLambda {
    @JvmField
    val instance = RowContent { Text("Отмена") }
}

/**
 * A row's content as a plain Function3, for the Java singleton holders: a Kotlin composable lambda
 * wrapped once more in a ComposableLambda fails its arity check when a Row calls it.
 */
class RowContent(private val content: @Composable RowScope.() -> Unit) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.call { scope.content() }
}
