package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MessageTransport

/**
 * The back side of a flipped message bubble: when it was sent, whether it was read, which way it
 * travelled and whether it was edited, then the actions on it. A message is the user's own when it
 * is [outgoing] or its sender is [meId]; only the user's own messages show their read status and
 * can take back a one-time view, only other people's can be reported.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun messageBackSide(
    message: Message,
    outgoing: Boolean,
    meId: Long,
    onDelete: () -> Unit,
    onReport: () -> Unit,
    onForward: () -> Unit,
    onRetractOnce: () -> Unit,
    onSave: () -> Unit,
) {
    val mine = outgoing || message.sender == meId.toString()
    val accent = if (mine) Color(0xFFFF8A54) else AppTheme.Palette.primary
    Column(
        modifier = Modifier
            .widthIn(min = 196.dp, max = 300.dp)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Text("Оборот сообщения", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        BackSideLine("Отправлено", ChatFormatter.formatTimeOfDay(message.timestamp))
        if (mine) {
            BackSideLine(
                "Статус",
                if (message.isRead) "прочитано" + ChatFormatter.formatTimeOfDay(message.readAt).let { if (it.isNotEmpty()) " в $it" else "" }
                else "ещё не прочитано",
            )
        }
        BackSideLine(
            "Путь",
            when (message.transport) {
                MessageTransport.SERVER -> "через сервер Garrotec"
                MessageTransport.IMAP -> "через почту"
                MessageTransport.MESH -> "напрямую, без интернета"
            },
        )
        if (message.isEdited) BackSideLine("Правка", "сообщение изменено")
        if (message.viewOnce) BackSideLine("Просмотр", if (message.viewOnceBurned) "уже просмотрено" else "одноразовый")
        Spacer(Modifier.height(8.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            BackSideAction("Переслать", accent, onForward)
            if (!message.viewOnce) BackSideAction("Сохранить", accent, onSave)
            if (mine && message.viewOnce && !message.viewOnceBurned) BackSideAction("Отозвать", accent, onRetractOnce)
            if (!mine) BackSideAction("Пожаловаться", accent, onReport)
            BackSideAction("Удалить", Color(0xFFFF5A6E), onDelete)
        }
    }
}

/** A label/value row of the back side; the fixed label width lines the values up. */
@Composable
private fun BackSideLine(label: String, value: String) {
    androidx.compose.foundation.layout.Row(modifier = Modifier.padding(vertical = 1.dp)) {
        Text(label, modifier = Modifier.widthIn(min = 78.dp, max = 78.dp), color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
        Text(value, color = Color.White.copy(alpha = 0.9f), fontSize = 11.sp)
    }
}

/** A small tinted action chip of the back side. */
@Composable
private fun BackSideAction(text: String, color: Color, onClick: () -> Unit) {
    val shape = RoundedCornerShape(10.dp)
    Text(
        text = text,
        modifier = Modifier
            .clip(shape)
            .background(color.copy(alpha = 0.22f))
            .border(1.dp, color.copy(alpha = 0.45f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
