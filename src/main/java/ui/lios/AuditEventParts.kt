package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding
import lios.AuditEvent
import lios.BlockReason
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Pieces of the security audit log (AuditEventItem): the name of each event kind, its time and
// the card look.

/** What happened, in words, as the audit log names it. */
val BlockReason.label: String
    get() = when (this) {
        BlockReason.CRASH -> "сбой приложения"
        BlockReason.RECOVERED -> "восстановлено после сбоя"
        BlockReason.IPC_VIOLATION -> "нарушение канала"
        BlockReason.CELL_KILLED -> "остановлено сторожем"
        BlockReason.NETWORK_BLOCKED -> "сеть заблокирована"
    }

/** When the event happened (ms since the epoch). */
val AuditEvent.timestamp: Long get() = at

/** An event time as the audit log shows it: dd.MM HH:mm; a dash when there is none. */
fun formatTimestamp(millis: Long): String {
    if (millis <= 0L) return "—"
    return SimpleDateFormat("dd.MM HH:mm", Locale("ru")).format(Date(millis))
}

/** The card of an audit entry: a faint wash of [colors] under a hairline in the same colours. */
fun Modifier.accentGradient(colors: List<Color>): Modifier {
    val shape = RoundedCornerShape(18.dp)
    return this
        .background(Brush.horizontalGradient(colors.map { it.copy(alpha = it.alpha * 0.14f) }), shape)
        .border(1.dp, Brush.horizontalGradient(colors.map { it.copy(alpha = it.alpha * 0.5f) }), shape)
}

/** A small label in [tint] (the time of an audit entry). */
@Composable
fun TagChip(text: String, tint: Color) {
    Text(
        text, color = tint, fontSize = 12.sp,
        modifier = Modifier.background(tint.copy(alpha = 0.14f), RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 3.dp),
    )
}
