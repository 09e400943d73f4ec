/*
 * Draws the trailing part of a chat bubble inside a Row: a transport badge, an optional edited
 * marker, the message time and, when showStatus is set, a read-status mark. Every visual choice is
 * recomputed from the Message on each recomposition.
 */
package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import app.ui.compose.AppTheme.Palette

/** Время и статус сообщения в пузыре. */
class BubbleStatusContent(
    @JvmField val message: Message,
    val showStatus: Boolean,
) {
    @Composable
    fun RowScope.Content() {
        val time = ChatFormatter.formatTimeOfDay(message.timestamp)
        // The badge is drawn first, so it sits left of the edited marker and the time in the Row.
        messageTransportBadge(message.transport)
        if (message.isEdited) {
            // The target is fixed at 1, so the marker's alpha resolves to 1 × 0.7 = 0.7 of the
            // palette colour.
            val editedAlpha by animateFloatAsState(
                targetValue = 1f, animationSpec = tween(500), label = "ed",
            )
            Text(
                "изм. ",
                color = Palette.editedColor.copy(
                    alpha = editedAlpha * 0.7f
                ),
                fontSize = 10.sp,
            )
        }
        Text(
            time,
            color = Color.White.copy(alpha = 0.45f),
            fontSize = 10.sp,
        )
        if (showStatus) {
            Spacer(Modifier.width(4.dp))
            // Анимация прозрачности отметки о прочтении
            val checkAlpha by animateFloatAsState(
                targetValue = if (message.isRead) 1f else 0.4f,
                animationSpec = tween(400),
                label = "chk",
            )
            val checkColor = if (message.isRead) {
                Palette.readColor()
            } else {
                Color.White
            }
            // Read shows two bold marks in the read colour at full alpha; unread shows one normal
            // white mark at 0.4.
            Text(
                if (message.isRead) "\u2713\u2713" else "\u2713",
                color = checkColor.copy(alpha = checkAlpha),
                fontSize = 10.sp,
                fontWeight = if (message.isRead) FontWeight.Bold
                else FontWeight.Normal,
            )
        }
    }
}
