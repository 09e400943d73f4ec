package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.arrowhint.SendGlyph

/**
 * Содержимое кнопки «Опубликовать» в ChannelPostComposer: значок отправки и подпись,
 * которая сменяется на «Публикуем...», пока идёт публикация.
 */
fun PublishButtonContent(draftText: MutableState<Boolean>, publishing: Boolean): @Composable RowScope.() -> Unit = {
    SendGlyph(null, 17.dp, LocalContentColor.current)
    Spacer(Modifier.width(7.dp))
    Text(
        text = if (publishing || draftText.value) "Публикуем..." else "Опубликовать",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
