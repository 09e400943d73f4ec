package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import su.garrotec.viewmodel.Message

/** Web addresses inside a message text: http(s) links and bare www. hosts. */
private val urlPattern = Regex("""(?i)\b(?:https?://|www\.)[^\s<>"']+""")

/** Trailing punctuation that ends a sentence rather than the address. */
private const val urlTrailing = ".,;:!?)»"

/**
 * A message text in [textColor] whose web addresses are underlined in [linkColor]; tapping one passes the address
 * (with "https://" put in front of a bare www. host) to [onUrlClick].
 */
@Composable
fun ClickableUrlText(text: String, textColor: Color, linkColor: Color, onUrlClick: (String) -> Unit) {
    val annotated = remember(text, linkColor, onUrlClick) {
        buildAnnotatedString {
            var last = 0
            for (match in urlPattern.findAll(text)) {
                val raw = match.value.trimEnd { it in urlTrailing }
                if (raw.isEmpty()) continue
                val start = match.range.first
                append(text.substring(last, start))
                val url = if (raw.startsWith("www.", ignoreCase = true)) "https://$raw" else raw
                withLink(
                    LinkAnnotation.Clickable(
                        tag = url,
                        styles = TextLinkStyles(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)),
                        linkInteractionListener = { onUrlClick(url) },
                    ),
                ) { append(raw) }
                last = start + raw.length
            }
            append(text.substring(last))
        }
    }
    Text(text = annotated, color = textColor, fontSize = 15.sp, lineHeight = 20.sp)
}

/**
 * The quick reactions above the message action menu: the user's reaction emojis in a row, the current one
 * ([myReaction], null or empty for none) marked; a tap passes the emoji to [onSelect].
 */
@Composable
fun QuickReactionRow(modifier: Modifier, myReaction: String?, onSelect: (String) -> Unit) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White.copy(alpha = 0.06f))
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (emoji in AppSettings.reactionEmojis) {
            val selected = emoji == myReaction
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(if (selected) AppTheme.Palette.primary.copy(alpha = 0.25f) else Color.Transparent)
                    .clickable { onSelect(emoji) },
                contentAlignment = Alignment.Center,
            ) {
                Text(emoji, fontSize = 22.sp)
            }
        }
    }
}

/**
 * The bubble of a view-once photo or video. Before it is opened it shows the frosted once-icon and "tap to
 * view"; a tap runs [onOpen]. Once opened ([Message.viewOnceBurned]) it says so and no longer reacts. The sender's
 * own copy ([isMine]) cannot be opened.
 */
@Composable
fun ViewOnceBubble(message: Message, isMine: Boolean, onOpen: () -> Unit) {
    val burned = message.viewOnceBurned
    val kind = if (message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.isVideoMessage) "Видео" else "Фото"
    val accent = AppTheme.Palette.primary
    val canOpen = !burned && !isMine
    Row(
        modifier = Modifier
            .widthIn(max = 280.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = if (burned) 0.04f else 0.08f))
            .clickable(enabled = canOpen, onClick = onOpen)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FrostedOnceIcon(if (burned) Color.Gray else accent, Modifier.size(40.dp)) {
            Icon(
                imageVector = if (burned) Icons.Default.Visibility else Icons.Default.Lock,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(18.dp),
            )
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(
                text = "$kind · один просмотр",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = when {
                    burned -> "Просмотрено"
                    isMine -> "Откроется у получателя один раз"
                    else -> "Нажмите, чтобы посмотреть"
                },
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 12.sp,
            )
        }
    }
}
