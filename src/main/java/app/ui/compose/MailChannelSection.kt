/*
 * Draws a settings card for a mail-based fallback channel: an icon tile, a title and explanation,
 * and either a spinner or a status pill, followed by a choice of sending path while the channel is
 * on and then a details panel. All visual switching is driven by the Boolean states mailEnabled
 * and checking. The same state objects are handed to AccessStatusText and MailChannelDetails, so
 * all three read and write shared values. Picking a path calls viewModel.setMessageChannel with
 * "imap" or "server", and which option is selected comes from comparing viewModel.messageChannel
 * with those strings.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.Palette

/**
 * Карточка запасного канала через почту: заголовок со статусом, выбор пути отправки
 * (когда канал включён) и блок подробностей ниже.
 */
@Suppress("UNCHECKED_CAST")
class MailChannelSection(
    val context: Context,
    mailEnabled: MutableState<*>,
    checking: MutableState<*>,
    val mailLogin: MutableState<*>,
    val mailPassword: MutableState<*>,
    val mailHost: MutableState<*>,
    val actions: CoroutineScope,
    val viewModel: GarrotecViewModel
) : Function2<Composer, Int, Unit> {
    /**
     * The constructor accepts star-projected states and casts them here. The cast is unchecked, so
     * callers must pass states that hold Boolean values, or the mismatch surfaces only when value
     * is read.
     */
    val mailEnabled = mailEnabled as MutableState<Boolean>
    val checking = checking as MutableState<Boolean>

    /**
     * Makes the section usable wherever a (Composer, Int) -> Unit is expected. The changed flags
     * are ignored.
     */
    override fun invoke(composer: Composer, changed: Int) = composer.emit { Content() }

  @Composable
  fun Content() {
    Column(Modifier.padding(20.dp)) {
        // Заголовок: значок + название + пояснение + статус.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The tile uses a 16% accent fill and an accent icon when enabled, and a 6% white fill
            // with a secondary-colour icon when disabled. Both branches read mailEnabled, so
            // toggling it redraws the tile.
            Box(
                Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(
                        if (mailEnabled.value) Palette.accent.copy(alpha = 0.16f)
                        else Color.White.copy(alpha = 0.06f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Email, null, modifier = Modifier.size(21.dp),
                    tint = if (mailEnabled.value) Palette.accent else Palette.textSecondary
                )
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column whatever width the tile, spacer and status leave,
            // keeping the status at the row's end. The description is capped at three lines with
            // an ellipsis.
            Column(Modifier.weight(1f)) {
                Text("Запасной канал через почту (IMAP)", color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                Text(
                    "Нужен, если основной сервер заблокирован. Ниже — каким путём отправлять сообщения.",
                    color = Palette.textSecondary, fontSize = 11.sp, maxLines = 3, overflow = TextOverflow.Ellipsis
                )
            }
            // While checking is true, the spinner takes the status pill's place, so the two are
            // never shown together.
            if (checking.value) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Palette.accent, strokeWidth = 2.dp)
            } else {
                // A 999.dp corner radius is larger than half of any plausible pill height, which
                // makes both ends fully round.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = if (mailEnabled.value) Palette.highlight.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.06f),
                    border = BorderStroke(
                        1.dp,
                        if (mailEnabled.value) Palette.highlight.copy(alpha = 0.45f) else Palette.outline
                    )
                ) {
                    // AccessStatusText gets the same mailEnabled state and is invoked directly
                    // with the current composer and a changed value of 0.
                    AccessStatusText(mailEnabled)(currentComposer, 0)
                }
            }
        }

        // Выбор пути отправки показываем только при включённом канале.
        if (mailEnabled.value) {
            Spacer(Modifier.height(14.dp))
            Column(Modifier.fillMaxWidth()) {
                // Selection is a plain string comparison. If messageChannel holds any value other
                // than "imap" or "server", neither option appears selected.
                ChannelOption(
                    viewModel.messageChannel == "imap",
                    "Резервный канал (IMAP)",
                    "Если основной сервер заблокирован. Медленнее, и старые сообщения защищены слабее — включайте только при необходимости.",
                    { viewModel.setMessageChannel("imap") }
                )
                Spacer(Modifier.height(8.dp))
                ChannelOption(
                    viewModel.messageChannel == "server",
                    "Через сервер (обычный режим)",
                    "Основной путь; почта — запасной",
                    { viewModel.setMessageChannel("server") }
                )
            }
        }

        // The details panel is shown whether or not the channel is enabled. It receives the same
        // state objects as this card, so any writes it makes to mailEnabled or checking change the
        // header above.
        Spacer(Modifier.height(12.dp))
        Surface(
            modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Color.White.copy(alpha = 0.045f)
        ) {
            MailChannelDetails(context, mailEnabled, mailLogin, mailPassword, mailHost, checking, actions, viewModel)
        }
    }
  }
}
