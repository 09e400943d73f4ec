package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Иконка переключения в поле комментария: клавиатура, когда [showKeyboard],
 * иначе смайл. Цвет — белый с прозрачностью 0.85.
 */
internal fun CommentInputIcon(showKeyboard: Boolean): @Composable () -> Unit = {
    val img = if (showKeyboard) Icons.Outlined.Keyboard else Icons.Outlined.EmojiEmotions
    Icon(
        imageVector = img,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White.copy(alpha = 0.85f)
    )
}
