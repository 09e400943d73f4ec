package app.call.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.link.TransferItem
import app.ui.compose.botGlass
import app.ui.compose.emit
import app.ui.compose.glowColor

/** Rows of the computer-link screens. */
object LinkScreens {
    /**
     * One file transfer in a list: direction and name, then bytes done of the total with the
     * speed, and a progress bar while it runs ("готово" once done, "пауза" while paused).
     */
    fun InlineTransferRow(item: TransferItem, composer: Composer, changed: Int) {
        composer.emit {
            Column(Modifier.fillMaxWidth().botGlass(RoundedCornerShape(14.dp)).padding(12.dp)) {
                Row {
                    Text(if (item.incoming) "↓ " else "↑ ", color = glowColor, fontSize = 14.sp)
                    Text(item.name, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                val state = when {
                    item.done -> "готово"
                    item.paused -> "пауза"
                    item.speed.bytesPerSecond > 0 -> "${sizeText(item.speed.bytesPerSecond)}/с"
                    else -> ""
                }
                Text(
                    "${sizeText(item.transferred)} из ${sizeText(item.bytes)}" + if (state.isNotEmpty()) " · $state" else "",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
                if (!item.done) {
                    Spacer(Modifier.height(6.dp))
                    LinearProgressIndicator(progress = { item.progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth(), color = glowColor)
                }
            }
        }
    }

    /** Byte count in Б/КБ/МБ/ГБ with one decimal above bytes. */
    fun sizeText(bytes: Long): String = when {
        bytes < 1024 -> "$bytes Б"
        bytes < 1024L * 1024 -> String.format("%.1f КБ", bytes / 1024.0)
        bytes < 1024L * 1024 * 1024 -> String.format("%.1f МБ", bytes / (1024.0 * 1024))
        else -> String.format("%.1f ГБ", bytes / (1024.0 * 1024 * 1024))
    }
}
