@file:JvmName("MessageMetaKt")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MessageTransport
import su.garrotec.viewmodel.isLockedPlaceholder
import ui.chat.BubbleSize
import ui.chat.ChatAppearance

/**
 * Мета-пилюля поверх фото: скруглённая полупрозрачная тёмная плашка, в которой
 * показаны транспорт (если не сервер), пометка о правке, время и, для исходящих,
 * галочки прочтения.
 */
@Composable
fun renderPhotoMetaPill(
    msg: Message,
    isOutgoing: Boolean,
    modifier: Modifier,
) {
    // Outer padding insets the pill from the photo edge; the clip comes before the background so
    // the dark fill takes the rounded shape, and the inner padding then spaces the content inside
    // that fill.
    Row(
        modifier = modifier
            .padding(6.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.Black.copy(alpha = 0.48f))
            .padding(horizontal = 7.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Server delivery is the default, so a badge appears only for other transports.
        if (msg.transport != MessageTransport.SERVER) {
            messageTransportBadge(msg.transport)
        }
        if (msg.isEdited) {
            // The trailing space inside the string separates the edit mark from the time, with no
            // Spacer needed.
            Text("изм. ", fontSize = 10.sp, color = Color.White.copy(alpha = 0.75f))
        }
        Text(
            ChatFormatter.formatTimeOfDay(msg.timestamp),
            fontSize = 10.sp,
            color = Color.White.copy(alpha = 0.92f),
        )
        // Read ticks are shown only on outgoing messages; incoming ones end with the time.
        if (isOutgoing) {
            Spacer(Modifier.width(4.dp))
            // One tick means sent, two bold ticks in the read colour mean read.
            Text(
                text = if (msg.isRead) "✓✓" else "✓",
                fontSize = 10.sp,
                color = if (msg.isRead) AppTheme.Palette.readMarkColor()
                        else Color.White.copy(alpha = 0.8f),
                fontWeight = if (msg.isRead) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}

/** [renderPhotoMetaPill] called with an explicit composer, as the hand-written (Composer, Int) classes call it. */
@JvmName("renderPhotoMetaPillExplicit")
fun renderPhotoMetaPill(msg: Message, isOutgoing: Boolean, modifier: Modifier, composer: Composer, changed: Int) {
    composer.emit { renderPhotoMetaPill(msg, isOutgoing, modifier) }
}

// Helpers
val ChatAppearance.bubbleCorner: Dp get() = sizeFor(this)
val ChatAppearance.horizontalSpacing: Dp get() = spacingFor(this)
val ChatAppearance.verticalSpacing: Dp get() = verticalSpacingFor(this)

/**
 * The when covers every BubbleSize value without an else, so adding a value will not compile until
 * a corner radius is chosen for it.
 */
private fun sizeFor(h: ChatAppearance): Dp = when (h.bubbleStyle) {
    BubbleSize.SOFT -> 16.dp
    BubbleSize.GLASS -> 23.dp
    BubbleSize.SHARP -> 10.dp
}

/**
 * Only COMPACT narrows the spacing; any other style, including ones added later, gets 12 dp.
 */
private fun spacingFor(h: ChatAppearance): Dp = when (h.bubbleStyle) {
    BubbleSize.SHARP -> 9.dp
    else -> 12.dp
}

private fun verticalSpacingFor(h: ChatAppearance): Dp = when (h.bubbleStyle) {
    BubbleSize.SHARP -> 6.dp
    else -> 8.dp
}

/**
 * Сообщение, у которого есть вложение (картинка, видео, голос или документ),
 * а текст после обрезки пробелов — заглушка заблокированного содержимого.
 */
fun isLockedMediaMessage(msg: Message): Boolean {
    // Any one non-empty media field counts as an attachment, so a locked placeholder without media
    // is not treated as locked media.
    val hadAttachment = msg.image.isNotEmpty() || msg.videoId.isNotEmpty() ||
        msg.mediaVideoId.isNotEmpty() || msg.video.isNotEmpty() ||
        msg.voice.isNotEmpty() || msg.docId.isNotEmpty()
    return hadAttachment && isLockedPlaceholder(msg.text.trim())
}

/**
 * Сообщение только с картинкой: без ответа, исчезающего таймера, музыки и
 * реакций, а текст пуст, равен плейсхолдеру "[фото]" или является заглушкой
 * заблокированного содержимого.
 */
fun isPhotoOnlyMessage(msg: Message): Boolean {
    // Each check rules out something the bare photo layout with its meta pill cannot show.
    if (msg.image.isEmpty()) return false
    if (msg.replyToId.isNotEmpty()) return false
    if (msg.disappearAt > 0) return false
    if (msg.musicData.isNotEmpty()) return false
    if (msg.reactions.isNotEmpty()) return false
    val body = msg.text.trim()
    return body.isEmpty() || body == "[фото]" || isLockedPlaceholder(body)
}

/**
 * Сообщение только с видео (но не видеосообщение): без картинки, ответа,
 * исчезающего таймера, реакций и стикера, а текст пуст, равен плейсхолдеру
 * "[видео]" или является заглушкой заблокированного содержимого. Зеркально
 * [isPhotoOnlyMessage].
 */
fun isVideoOnlyMessage(msg: Message): Boolean {
    // A video message is excluded here even though it carries video fields.
    if (msg.isVideoMessage) return false
    val hasVideo = msg.video.isNotEmpty() || msg.videoId.isNotEmpty() ||
        msg.mediaVideoId.isNotEmpty()
    if (!hasVideo) return false
    // An image wins over video fields, so a message with both is never classed as video-only.
    if (msg.image.isNotEmpty()) return false            // это фото, не видео
    if (msg.replyToId.isNotEmpty()) return false
    if (msg.disappearAt > 0) return false
    if (msg.reactions.isNotEmpty()) return false
    if (msg.stickerData.isNotEmpty()) return false    // это стикер, не видео
    val body = msg.text.trim()
    return body.isEmpty() || body == "[видео]" || isLockedPlaceholder(body)
}
