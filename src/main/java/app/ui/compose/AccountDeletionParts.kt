package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Fixed slot contents of the account deletion dialog. */
object AccountDeletionSingletons {
    /** The confirmation field's hint: the word the user has to type, faint on the dark glass. */
    val placeholder: @Composable () -> Unit = {
        Text("УДАЛИТЬ", color = Color.White.copy(alpha = 0.35f))
    }
}

/** The outline of the deletion page button: faint white on dark glass, a firmer one on the light variant. */
fun svgOutlineColor(isDark: Boolean): Color = Color.White.copy(alpha = if (isDark) 0.18f else 0.32f)
