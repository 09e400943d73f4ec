/*
 * Draws the quote block shown above a reply and the small media thumbnail for the message being
 * replied to. Both the thumbnail and hasReplyMedia resolve the replied message through the
 * LocalMessageLookup composition local, so an ancestor must provide it or they show nothing. Both
 * classify the message with mediaTypeOf, so they agree on which messages count as photo or video.
 * The thumbnail loads a bitmap asynchronously. It stays hidden for photos until that bitmap
 * exists, then plays a fade-and-scale entrance followed by a glow behind its rounded,
 * gradient-bordered box.
 */
@file:JvmName("ChatReplyMedia")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message

/**
 * Defaults to null. Because it is a static local, providing a new lookup recomposes the whole
 * subtree below the provider rather than only the readers.
 */
val LocalMessageLookup =
    staticCompositionLocalOf<ChatLookupParams?> { null }

/** Второй цвет градиента миниатюры ответа. */
val ReplyThumbGradientEnd = Color(0xFF8A5CFF)

/**
 * The entry is lowercased once at initialisation, so any membership check must lowercase the
 * candidate status too.
 */
val skippedStatuses =
    setOf("🔒 [доставлено, на сервере стёрто]".lowercase())

/**
 * The body runs through currentComposer.restartable with a fixed key and a lambda built from the
 * same arguments, with the colors passed as their packed values.
 */
@JvmName("ChatReplyQuote")
@Composable
@NonRestartableComposable
fun ChatReplyQuote(
    replyToId: String,
    replyToSender: String,
    replyToText: String,
    mine: Boolean,
    accentColor: Color,
    textColor: Color,
) = currentComposer.restartable(1377016545, LabeledValueLambda(replyToId, replyToSender, replyToText, mine, accentColor.value.toLong(), textColor.value.toLong(), 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    // Own messages get a slightly stronger white tint (alpha 0.1) than others (0.06), so the quote
    // stays visible on either bubble color.
    val bg = Color.White.copy(if (mine) 0.1f else 0.06f)
    val border = BorderStroke(1.dp, accentColor.copy(alpha = 0.22f))
    Surface(
        shape = shape,
        color = bg,
        modifier =
            Modifier
                .wrapContentWidth()
                .widthIn(min = 110.dp, max = 270.dp)
                .padding(bottom = 6.dp),
        border = border,
    ) {
        // The quote: accent bar, the replied media's thumbnail, sender and preview (ReplyQuoteContent).
        ReplyQuoteContent(accentColor, textColor, replyToId, replyToSender, replyToText)()
    }
}

@JvmName("ReplyMediaThumb")
@Composable
@NonRestartableComposable
fun ReplyMediaThumb(
    replyToId: String,
    size: Dp,
    accentColor: Color,
    modifier: Modifier = Modifier,
) = currentComposer.restartable(-1467873835, SizedTextContentLambda(replyToId, size.value, accentColor.value.toLong(), modifier, 0, 0, 0) as (Composer, Int) -> Unit) {
    // Without a provided lookup nothing is composed, and hasReplyMedia then returns false as well.
    val lookup = LocalMessageLookup.current ?: return@restartable
    val message = remember(replyToId, lookup) {
        // Keyed on both id and lookup, so a new lookup re-resolves the message. A blank id never
        // queries the lookup.
        if (replyToId.isBlank()) null else lookup.findMessage(replyToId)
    }
    val kind = mediaTypeOf(message)
    if (kind == MediaKind.NONE || message == null) return@restartable
    val id = message.id

    // Starts as null and restarts the producer whenever the message id or media kind changes. The
    // value is set by the producer that PhotoLoadLambda builds from kind, lookup and message.
    val decryptedState = produceState<Bitmap?>(null, id, kind) {
        with(PhotoLoadLambda(kind, lookup, message)) { this@produceState.invoke() }
    }

    // Фото показываем только после загрузки миниатюры
    if (kind == MediaKind.PHOTO && decryptedState.value == null) return@restartable

    // New Animatables are created whenever the message id changes, so the entrance animation
    // replays from zero.
    val alpha = remember(id) { Animatable(0f) }
    // Drives only the glow progress below. The visible scale is derived from alpha instead.
    val scaleAnim = remember(id) { Animatable(0f) }
    // The two animations run one after the other in the same coroutine. Alpha reaches 1 over 300
    // ms, and only then does the glow progress run for another 300 ms.
    LaunchedEffect(id) {
        alpha.animateTo(1f, tween(300))
        scaleAnim.animateTo(1f, tween(300))
    }
    // Corner radius is 24% of the size, for example 9.6 dp for a 40 dp thumbnail.
    val shape = RoundedCornerShape(size * 0.24f)

    Box(
        modifier = modifier
            .size(size)
            .graphicsLayer {
                this.alpha = alpha.value
                // Scale follows alpha from 0.7 up to 1.0. At alpha 0.5 the thumbnail is drawn at
                // 0.85.
                scaleX = 0.7f + alpha.value * 0.3f
                scaleY = 0.7f + alpha.value * 0.3f
            }
            .drawBehind {
                // This sits before clip in the modifier chain, so the glow is not cut by the
                // rounded shape. New Paint objects are created on every draw pass.
                drawIntoCanvas { canvas ->
                    val paint = androidx.compose.ui.graphics.Paint()
                    val layerPaint = androidx.compose.ui.graphics.Paint()
                    BotGlowRenderer.paintGlowEffect(
                        canvas = canvas,
                        layerPaint = layerPaint,
                        paint = paint,
                        bounds = BotGlowRenderer.Bounds(this.size.width, this.size.height),
                        shape = BotGlowRenderer.RoundedCornerShape(10f.dp.toPx()),
                        animatedProgress = scaleAnim.value,
                        baseColor = accentColor,
                        preferBrightGlows = true,
                        glowGain = 0.65f,
                        density = this,
                    )
                }
            }
            .clip(shape)
            .background(
                Brush.linearGradient(listOf(accentColor.copy(alpha = 0.35f), ReplyThumbGradientEnd.copy(alpha = 0.35f))),
            )
            .border(
                1.2.dp,
                Brush.linearGradient(listOf(accentColor, ReplyThumbGradientEnd)),
                shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        val bmp = decryptedState.value
        // Photos only reach this point with a bitmap. Videos show the bitmap if the loader
        // produced one, and a play icon otherwise.
        if (bmp != null) {
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = "Фото, на которое отвечают",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Icon(
                imageVector = Icons.Default.PlayArrow,
                contentDescription = "Видео, на которое отвечают",
                tint = Color.White,
                modifier = Modifier.size(size * 0.5f),
            )
        }
    }
}

/**
 * The order of checks matters. View-once or disappearing messages never count, even with a photo.
 * Photo fields win over video fields. Video messages are excluded. Otherwise one of the three
 * video fields must be non-blank.
 */
fun mediaTypeOf(m: Message?): MediaKind {
    if (m == null) return MediaKind.NONE
    if (m.viewOnce || m.disappearAt > 0L) return MediaKind.NONE
    if (m.image.isNotBlank() || m.imageId.isNotBlank()) return MediaKind.PHOTO
    if (m.isVideoMessage) return MediaKind.NONE
    if (m.video.isBlank() && m.videoId.isBlank() && m.mediaVideoId.isBlank()) return MediaKind.NONE
    return MediaKind.VIDEO
}

/** Есть ли медиа у опорного сообщения (фото/видео). */
@Composable
fun hasReplyMedia(replyToId: String): Boolean {
    // Looks the message up again on each composition without remember. It is true for a photo
    // whose thumbnail has not loaded yet, while ReplyMediaThumb still draws nothing for it.
    val lookup = LocalMessageLookup.current ?: return false
    if (replyToId.isBlank()) return false
    return mediaTypeOf(lookup.findMessage(replyToId)) != MediaKind.NONE
}
