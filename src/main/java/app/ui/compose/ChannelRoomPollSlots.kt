package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.ui.compose.AppTheme.ChannelPalette

/** Fixed slot contents of the room poll composer ([RoomPollContent]). */
object ComposableSingletonsChannelRoomContentKt {
    /** Placeholder of the question field, dimmed like the option placeholders. */
    val questionPlaceholder: @Composable () -> Unit = {
        Text("Вопрос", color = Color.White.copy(alpha = 0.4f))
    }

    /** Label of the button that closes the composer without a poll. */
    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        Text("Отмена", color = Color.White.copy(alpha = 0.7f))
    }

    /** Label of the button that sends the poll. */
    val primaryButtonContent: @Composable RowScope.() -> Unit = {
        Text("Создать", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/**
 * Label of the poll composer's add-option button, in the room's accent colour. [kind] is the
 * slot number of the shared lambda it came from (2: the add-option button).
 */
@Suppress("UNUSED_PARAMETER")
fun AddOptionButtonContent(theme: ChannelPalette, kind: Int): @Composable RowScope.() -> Unit = {
    Text("+ Добавить вариант", color = theme.accent, fontWeight = FontWeight.SemiBold)
}
