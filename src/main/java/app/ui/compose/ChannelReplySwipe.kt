package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.launch
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The quoted text of a channel reply: a bar in [color] beside [text] in [color2], on the palette's
 * surface (TextComposeLambda replays it). Guess: the layout; only the arguments are known.
 */
@Composable
@JvmName("ChannelReplyContent")
fun ChannelReplyContent(text: String, palette: ChannelPalette, color: Color, color2: Color) {
    Row(
        Modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.surface.copy(alpha = 0.6f))
            .padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        Spacer(Modifier.width(3.dp).fillMaxHeight().background(color, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        Text(text, color = color2, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The quote of the post a channel reply answers, as a card above the reply: an accent bar, the
 * quoted [ChannelReplyQuote.author] in the accent and its preview (the body when the preview is
 * empty) under it. (Guessed: the layout; ComposableCallWrapper kind 4 gives only the arguments.)
 */
@Composable
@JvmName("ChannelReplyQuoteCard")
fun ChannelReplyQuoteCard(quote: ChannelReplyQuote, colors: ThemeColors, modifier: Modifier = Modifier) {
    Row(
        modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(10.dp))
            .background(colors.surfaceVariant.copy(alpha = 0.7f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        Spacer(Modifier.width(3.dp).fillMaxHeight().background(colors.accent, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        Column {
            Text(quote.author, color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                quote.preview.ifEmpty { quote.body },
                color = colors.text.copy(alpha = 0.8f),
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Swipe-to-reply around a channel post's [content] (MultiStateComposable kind 2 replays it): a
 * drag to the right past 64 dp, while [enabled], calls [onReply]; a reply arrow in the accent
 * shows as the post moves, and the post springs back on release. [item] is the post the swipe
 * belongs to (it keys the drag state). Guessed: threshold and look; only the arguments are known.
 */
@Composable
@JvmName("ChannelReplySwipe")
fun ChannelReplySwipe(item: Any?, colors: ThemeColors, onReply: () -> Unit, enabled: Boolean = true, content: @Composable () -> Unit) {
    val offset = androidx.compose.runtime.remember(item) { androidx.compose.animation.core.Animatable(0f) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val thresholdPx = with(androidx.compose.ui.platform.LocalDensity.current) { 64.dp.toPx() }
    androidx.compose.foundation.layout.Box(
        Modifier.pointerInput(item, enabled) {
            if (!enabled) return@pointerInput
            detectHorizontalDragGestures(
                onDragEnd = {
                    if (offset.value >= thresholdPx) onReply()
                    scope.launch { offset.animateTo(0f) }
                },
                onDragCancel = { scope.launch { offset.animateTo(0f) } },
            ) { _, dx -> scope.launch { offset.snapTo((offset.value + dx).coerceIn(0f, thresholdPx * 1.5f)) } }
        },
    ) {
        if (offset.value > 0f) {
            androidx.compose.material3.Icon(
                androidx.compose.material.icons.Icons.AutoMirrored.Filled.Reply, contentDescription = null,
                tint = colors.accent.copy(alpha = (offset.value / thresholdPx).coerceIn(0f, 1f)),
                modifier = Modifier.align(androidx.compose.ui.Alignment.CenterStart).padding(start = 8.dp),
            )
        }
        androidx.compose.foundation.layout.Box(Modifier.offset { androidx.compose.ui.unit.IntOffset(offset.value.toInt(), 0) }) { content() }
    }
}
