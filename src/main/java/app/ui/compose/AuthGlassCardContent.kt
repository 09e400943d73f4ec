/*
 * Draws the header area of a sign-in glass card followed by the caller's body. Because the class
 * is itself a composable function of ColumnScope, an instance can be passed as column content;
 * each call emits the handle row, then the header, then the content.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.lios.LiosCircleButton

/**
 * Содержимое стеклянной карточки авторизации: плашка-захват, необязательная кнопка закрытия,
 * необязательная шапка и основное содержимое.
 */
class AuthGlassCardContent(
    val header: (@Composable () -> Unit)?,
    val content: @Composable ColumnScope.() -> Unit,
    val showClose: Boolean,
    val onClose: () -> Unit,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) = scope.run {
        // The handle and the close button share one Box, so they overlap instead of stacking; the
        // Box takes its tallest child's height, 5dp without the button and 44dp with it.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // плашка-захват
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .size(width = 44.dp, height = 5.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = .25f))
            )
            if (showClose) Box(Modifier.align(Alignment.TopEnd)) {
                LiosCircleButton(Icons.Default.Close, "Закрыть", Color.White, 44.dp, onClose)
            }
        }
        // A null header emits nothing, so its 2dp and 8dp gaps vanish as well.
        header?.let {
            Box(Modifier.fillMaxWidth().padding(top = 2.dp, bottom = 8.dp), Alignment.Center) { it() }
        }
        content()
    }
}
