package bubble

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message

/** How tightly a chat's bubbles are laid out: COMPACT lowers text and photo sizes. */
enum class BubbleDensity { COMFORTABLE, COMPACT }

/** The sizes a message bubble is laid out with (MessageBubble): its density and corner radius. */
class BubbleMetrics(val density: BubbleDensity = BubbleDensity.COMFORTABLE, val cornerRadius: Dp = 20.dp)

/** The colours of a message bubble: an outgoing bubble's gradient and border accent, an incoming bubble's fill. */
class BubbleColors(val gradientStart: Color, val gradientEnd: Color, val accent: Color, val incoming: Color)

/** The bubble's shape: rounded, with the small corner at the bottom on the sender's side. */
fun bubbleShape(metrics: BubbleMetrics, isOutgoing: Boolean): Shape {
    val r = metrics.cornerRadius
    val tail = if (metrics.density == BubbleDensity.COMPACT) 4.dp else 5.dp
    return if (isOutgoing) RoundedCornerShape(r, r, tail, r) else RoundedCornerShape(r, r, r, tail)
}

/** The widest a bubble may grow. */
fun maxBubbleWidth(metrics: BubbleMetrics): Dp = if (metrics.density == BubbleDensity.COMPACT) 280.dp else 310.dp

/** Shows [content] fading in once [visible] turns true. */
@Composable
fun FadeInVisibility(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) { content() }
}

/** Finds what a reply points at: the quoted message's sender or text carried by the reply. */
object ReplyResolver {
    fun hasTarget(message: Message): Boolean =
        message.replyToId.isNotEmpty() && (message.replyToText.isNotEmpty() || message.replyToSender.isNotEmpty())
}

/**
 * The line under a bubble's body: a music message's title and artist (its player is the music
 * bubble's job); nothing for other messages.
 */
@Composable
fun BubbleFooter(
    message: Message,
    isOutgoing: Boolean,
    onVoiceAction: (Message, String) -> Unit,
    currentUserId: String,
    onReact: ((Message, String) -> Unit)?,
) {
    if (message.musicData.isEmpty() && message.musicTitle.isEmpty()) return
    Row(Modifier.padding(horizontal = 8.dp, vertical = 2.dp)) {
        Text(
            "\u266A " + listOf(message.musicTitle, message.musicArtist).filter { it.isNotEmpty() }.joinToString(" \u2014 "),
            color = Color.White.copy(alpha = if (isOutgoing) 0.8f else 0.7f),
            fontSize = 12.sp,
        )
    }
}
