package app.ui.compose

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.IdRefCounter
import app.sorting.StoryReply
import bubble.BubbleColors
import bubble.BubbleDensity
import bubble.BubbleMetrics
import cards.CardColors
import cards.CardStyle
import cards.CardTypography
import cards.ContentCard
import cards.LocalCardAction
import cards.LocalCardColors
import cards.LocalCardStyle
import cards.LocalCardTypography
import su.garrotec.viewmodel.Message
import ui.chat.ChatReplyQuote
import ui.chat.NeonQuickReactionRow
import ui.chat.NeonReactionBar
import java.text.BreakIterator

// The parts of a message bubble (MessageBubble.kt): its sizes, media, text, menus and cards.

/** Which reduced set of actions the actions sheet offers: a document's or a sticker's. */
enum class ActionsVariant { DOC, STICKER }

/** A poll carried by a message: its question, options and the votes each option has. */
class Poll(val question: String, val options: List<String>, val votes: List<Int> = emptyList())

/** When a story reply stops being openable (epoch ms; 0 or below: never). */
val StoryReply.expiresAt: Long get() = expiresAtMs

fun horizontalPadding(metrics: BubbleMetrics): Dp = if (metrics.density == BubbleDensity.COMPACT) 10.dp else 12.dp

fun verticalPadding(metrics: BubbleMetrics): Dp = if (metrics.density == BubbleDensity.COMPACT) 6.dp else 8.dp

/** The corner radius of media that fills the bubble: the bubble's own, less the media padding. */
fun mediaCornerRadius(metrics: BubbleMetrics): Dp = metrics.cornerRadius - 4.dp

/** The accent glow around a bubble while it is highlighted ([glow] 0..1); none on video notes. */
fun Modifier.bubbleGlow(glow: Float, shape: Shape, isVideoNote: Boolean): Modifier =
    if (glow <= 0f || isVideoNote) this
    else this.shadow((glow * 12f).dp, shape, clip = false, ambientColor = AccentColor, spotColor = AccentColor)

/** Number of emoji in [text] when it holds only emoji (and spaces), otherwise 0. */
fun countEmoji(text: String): Int {
    val it = BreakIterator.getCharacterInstance()
    it.setText(text)
    var count = 0
    var start = it.first()
    var end = it.next()
    while (end != BreakIterator.DONE) {
        val cluster = text.substring(start, end)
        if (cluster.isNotBlank()) {
            val cp = cluster.codePointAt(0)
            val emoji = Character.getType(cp) == Character.OTHER_SYMBOL.toInt() || cp in 0x1F000..0x1FAFF ||
                cp in 0x2600..0x27BF || (cp in 0x30..0x39 && cluster.contains('\u20E3'))
            if (!emoji) return 0
            count++
        }
        start = end
        end = it.next()
    }
    return count
}

/** A placeholder text like "[документ]" standing in for the media a message carries. */
fun isMediaPlaceholder(message: Message): Boolean {
    val t = message.text
    val hasMedia = message.image.isNotEmpty() || message.video.isNotEmpty() || message.videoId.isNotEmpty() ||
        message.mediaVideoId.isNotEmpty() || message.voice.isNotEmpty() || message.docId.isNotEmpty() ||
        message.meshMediaId.isNotEmpty() || message.musicData.isNotEmpty()
    return hasMedia && t.length in 3..32 && t.startsWith("[") && t.endsWith("]")
}

/** A photo with no text of its own (or only its placeholder) and no reply. */
fun isPhotoOnly(message: Message): Boolean =
    message.image.isNotEmpty() && message.replyToId.isEmpty() && message.voice.isEmpty() &&
        (message.text.isBlank() || message.text == "[\u0444\u043e\u0442\u043e]" || isMediaPlaceholder(message))

/** A video (not a video note) with no text of its own (or only its placeholder) and no reply. */
fun isVideoOnly(message: Message): Boolean =
    !message.isVideoMessage && message.replyToId.isEmpty() &&
        (message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.mediaVideoId.isNotEmpty()) &&
        (message.text.isBlank() || message.text == "[\u0432\u0438\u0434\u0435\u043e]" || isMediaPlaceholder(message))

/** Seconds left as "m:ss", or "h:mm:ss" from an hour up. */
fun formatCountdown(seconds: Int): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

@Composable
fun ReactionRow(reactions: Map<String, Int>, myReaction: String, isOutgoing: Boolean, onReact: (String) -> Unit) {
    NeonReactionBar(reactions, myReaction, isOutgoing, garrotecNeonPalette(), onReact)
}

@Composable
fun ReactionPicker(onSelect: (String) -> Unit) {
    NeonQuickReactionRow("", garrotecNeonPalette(), onSelect)
}

/** The quote of the message this one answers. */
@Composable
fun ReplyQuote(message: Message, isOutgoing: Boolean, colors: BubbleColors) {
    ChatReplyQuote(message.replyToId, message.replyToSender, message.replyToText, isOutgoing, colors.accent, Color.White)
}

/** The quote of the story this message answers; a tap runs [onClick] while it is [enabled]. */
@Composable
fun InlineReplyCard(reply: StoryReply, isOutgoing: Boolean, currentUserId: String, enabled: Boolean, onClick: (() -> Unit)?) {
    StoryReplyQuote(reply, isOutgoing, "", enabled, onClick ?: {})
}

/** The time (and on own messages the ticks) drawn over media that fills the bubble. */
@Composable
fun MediaTimeBadge(message: Message, isOutgoing: Boolean, modifier: Modifier) {
    Row(
        modifier
            .padding(6.dp)
            .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(formatTimeOfDay(message.timestamp), color = Color.White, fontSize = 10.sp)
        if (isOutgoing) {
            Spacer(Modifier.width(3.dp))
            Text(if (message.isRead) "\u2713\u2713" else "\u2713", color = Color.White, fontSize = 10.sp)
        }
    }
}

/** A file sent over the mesh, shown as a row with its name; a tap opens it. */
@Composable
fun InlineAttachments(
    message: Message, isOutgoing: Boolean, chatId: String, currentUserId: String,
    onMediaClick: (Message, String, Int, Boolean) -> Unit, onMediaFailed: ((Message) -> Unit)?, reduceMotion: Boolean
) {
    if (message.meshMediaId.isEmpty()) return
    val isVideo = message.meshMediaKind == "video"
    Row(
        Modifier
            .padding(vertical = 2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = if (isOutgoing) 0.12f else 0.07f))
            .clickable { onMediaClick(message, message.meshMediaId, 0, isVideo) }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("\uD83D\uDCCE", fontSize = 14.sp)
        Spacer(Modifier.width(6.dp))
        Text(message.meshMediaFilename.ifEmpty { message.meshMediaKind }, color = Color.White, fontSize = 13.sp, maxLines = 1)
    }
}

/** A video (or a round video note) with a play button; a tap plays it. [overlay] sits in the bottom corner. */
@Composable
fun VideoAttachment(
    message: Message, isOutgoing: Boolean, chatId: String, onMediaClick: (Message, String, Int, Boolean) -> Unit,
    onPhotoClick: (Message) -> Unit, reduceMotion: Boolean, cornerRadius: Dp, overlay: (@Composable () -> Unit)?
) {
    val source = message.video.ifEmpty { message.videoId.ifEmpty { message.mediaVideoId } }
    if (source.isEmpty()) return
    val shape = if (message.isVideoMessage) CircleShape else RoundedCornerShape(cornerRadius)
    Box(
        Modifier
            .then(if (message.isVideoMessage) Modifier.size(200.dp) else Modifier.fillMaxWidth().height(180.dp))
            .clip(shape)
            .background(Color.Black.copy(alpha = 0.35f))
            .clickable { onMediaClick(message, source, 0, true) }
    ) {
        Icon(
            Icons.Default.PlayArrow, "video",
            Modifier.align(Alignment.Center).size(40.dp).background(Color.Black.copy(alpha = 0.4f), CircleShape).padding(6.dp),
            tint = Color.White
        )
        if (overlay != null) Box(Modifier.align(Alignment.BottomEnd)) { overlay() }
    }
}

/** A voice message's player. */
@Composable
fun VoiceMessage(message: Message, isOutgoing: Boolean, onVoiceAction: (Message, String) -> Unit) {
    VoiceMessagePlayer(message, isOutgoing, null)
}

/** A sticker: its inline image, its video frame, or the emoji of the named sticker. */
@Composable
fun StickerContent(
    stickerData: String, stickerName: String, isOutgoing: Boolean, onMediaFailed: ((Message) -> Unit)?, reduceMotion: Boolean
) {
    val bitmap: Bitmap? = remember(stickerData) {
        runCatching {
            val bytes = Base64.decode(stickerData.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }
    when {
        bitmap != null -> Image(bitmap.asImageBitmap(), "sticker", Modifier.size(150.dp))
        stickerData.isNotEmpty() -> StickerDefaults.VideoStickerThumb(stickerData, Modifier.size(150.dp))
        else -> Text(IdRefCounter.findSticker(stickerName)?.emoji ?: stickerName, fontSize = 84.sp)
    }
}

/** The menu a double tap puts in place of the bubble's body: reply, copy, a heart, the AI assistant for the text. */
@Composable
fun BubbleContextMenu(
    message: Message, isOutgoing: Boolean, accent: Color, onDismiss: () -> Unit,
    onReply: (() -> Unit)?, onCopy: () -> Unit, onReact: (() -> Unit)?, onText: (() -> Unit)?
) {
    Column(Modifier.widthIn(min = 160.dp).padding(vertical = 4.dp)) {
        val entry: @Composable (String, () -> Unit) -> Unit = { label, action ->
            Text(
                label, color = Color.White, fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth().clickable(onClick = action).padding(horizontal = 10.dp, vertical = 8.dp)
            )
        }
        if (onReply != null) entry("\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c", onReply)
        entry("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c", onCopy)
        if (onReact != null) entry("\u2764\uFE0F", onReact)
        if (onText != null) entry("\u2726 AI", onText)
        Text(
            "\u0417\u0430\u043a\u0440\u044b\u0442\u044c", color = accent, fontSize = 13.sp,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onDismiss).padding(horizontal = 10.dp, vertical = 8.dp)
        )
    }
}

/**
 * The message's actions, opened by a long press: each entry shows only when its action is given,
 * runs it and closes the sheet. The reaction entry swaps the sheet for the picker.
 */
@Composable
fun MessageActionsSheet(
    visible: Boolean, message: Message, isOutgoing: Boolean, displayText: String,
    onDismiss: () -> Unit, onOpenReactions: () -> Unit, onReact: ((Message, String) -> Unit)?, onReply: (() -> Unit)?,
    onEdit: ((Message) -> Unit)?, onOpenFile: ((String, String) -> Unit)?, onDelete: ((Message) -> Unit)?,
    onSelect: (() -> Unit)?, onShare: ((Message) -> Unit)?, onSaveMedia: ((Message, String) -> Unit)?,
    onReload: ((Message) -> Unit)?, onPin: (() -> Unit)?, onForward: (() -> Unit)?, variant: ActionsVariant?
) {
    val clipboard = LocalClipboardManager.current
    DropdownMenu(expanded = visible, onDismissRequest = onDismiss) {
        val entry: @Composable (String, () -> Unit) -> Unit = { label, action ->
            DropdownMenuItem(text = { Text(label) }, onClick = { action(); onDismiss() })
        }
        if (onReact != null) DropdownMenuItem(text = { Text("\u0420\u0435\u0430\u043a\u0446\u0438\u044f") }, onClick = onOpenReactions)
        if (onReply != null) entry("\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c") { onReply() }
        if (variant == null && displayText.isNotEmpty()) entry("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c") { clipboard.setText(AnnotatedString(displayText)) }
        if (onEdit != null && isOutgoing && message.text.isNotBlank()) entry("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c") { onEdit(message) }
        if (onOpenFile != null && message.docId.isNotEmpty()) entry("\u041e\u0442\u043a\u0440\u044b\u0442\u044c") { onOpenFile(message.docId, message.docFilename) }
        if (onSaveMedia != null && message.image.isNotEmpty()) entry("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c") { onSaveMedia(message, message.image) }
        if (onReload != null && message.image.isNotEmpty()) entry("\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0441\u043d\u043e\u0432\u0430") { onReload(message) }
        if (onShare != null) entry("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f") { onShare(message) }
        if (onForward != null) entry("\u041f\u0435\u0440\u0435\u0441\u043b\u0430\u0442\u044c") { onForward() }
        if (onPin != null) entry("\u0417\u0430\u043a\u0440\u0435\u043f\u0438\u0442\u044c") { onPin() }
        if (onSelect != null) entry("\u0412\u044b\u0431\u0440\u0430\u0442\u044c") { onSelect() }
        if (onDelete != null) entry("\u0423\u0434\u0430\u043b\u0438\u0442\u044c") { onDelete(message) }
    }
}

/** A poll: its question and each option with its share of the votes; a tap votes when [onVote] is given. */
@Composable
fun PollCard(poll: Poll, onVote: ((Int) -> Unit)?) {
    val total = poll.votes.sum().coerceAtLeast(1)
    Column(Modifier.widthIn(min = 200.dp).padding(vertical = 2.dp)) {
        Text(poll.question, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        poll.options.forEachIndexed { i, option ->
            val share = poll.votes.getOrElse(i) { 0 } * 100 / total
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White.copy(alpha = 0.08f))
                    .clickable(enabled = onVote != null) { onVote?.invoke(i) }
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            ) {
                Text(option, color = Color.White, fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("$share%", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
    }
}

fun cardStyle(): CardStyle = CardStyle()

fun cardColors(): CardColors = CardColors(Color.White.copy(alpha = 0.08f), Color.White, Color.White.copy(alpha = 0.75f), AccentColor)

fun cardTypography(): CardTypography = CardTypography()

/** A rich card: title, body, its link and buttons, styled by the card locals. */
@Composable
fun ContentCardView(card: ContentCard, onOpenUrl: ((String) -> Unit)?, onCardAction: (String) -> Unit, message: Message) {
    val style = LocalCardStyle.current
    val colors = LocalCardColors.current
    val type = LocalCardTypography.current
    val report = LocalCardAction.current
    Column(
        Modifier
            .clip(RoundedCornerShape(style.cornerRadius))
            .background(colors.background)
            .padding(style.padding)
    ) {
        if (card.title.isNotEmpty()) Text(card.title, color = colors.title, fontSize = type.title, fontWeight = FontWeight.SemiBold)
        if (card.text.isNotEmpty()) Text(card.text, color = colors.text, fontSize = type.text)
        if (card.url.isNotEmpty() && onOpenUrl != null) {
            Text(
                card.url, color = colors.button, fontSize = type.text, maxLines = 1,
                modifier = Modifier.clickable { onOpenUrl(card.url) }
            )
        }
        card.buttons.forEach { button ->
            Text(
                button.label, color = colors.button, fontSize = type.button, fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .clickable {
                        report?.invoke(message, "button", button.action)
                        onCardAction(button.action)
                    }
            )
        }
    }
}

/** A link's preview: site, title and description; a tap opens the link when [onOpen] is given. */
@Composable
fun LinkPreviewCard(preview: LinkPreviewData, isOutgoing: Boolean, onOpen: ((String) -> Unit)?) {
    Column(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = if (isOutgoing) 0.12f else 0.07f))
            .clickable(enabled = onOpen != null) { onOpen?.invoke(preview.url) }
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        if (preview.siteName.isNotEmpty()) Text(preview.siteName, color = AccentColor, fontSize = 11.sp)
        Text(preview.title.ifEmpty { preview.url }, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
        if (preview.description.isNotEmpty()) Text(preview.description, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, maxLines = 3)
    }
}

/** A media caption, its links clickable. */
@Composable
fun CaptionText(caption: String, onLinkClick: (String) -> Unit, isOutgoing: Boolean) {
    LinkifiedText(caption, Color.White.copy(alpha = if (isOutgoing) 0.9f else 0.85f), 14.sp, onLinkClick)
}

private val linkPattern = Regex("""(https?://|www\.)[^\s]+""")

/** [text] with its web links underlined; a tap on one runs [onLinkClick] with it. */
@Composable
fun LinkifiedText(text: String, color: Color, fontSize: TextUnit, onLinkClick: (String) -> Unit) {
    val annotated = remember(text) {
        buildAnnotatedString {
            append(text)
            linkPattern.findAll(text).forEach { match ->
                addStyle(SpanStyle(textDecoration = TextDecoration.Underline), match.range.first, match.range.last + 1)
                addStringAnnotation("url", match.value, match.range.first, match.range.last + 1)
            }
        }
    }
    ClickableText(annotated, style = TextStyle(color = color, fontSize = fontSize)) { offset ->
        annotated.getStringAnnotations("url", offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
    }
}
