/*
 * Draws two pieces of the voice reply UI: an avatar inside an animated ring, and a quote bubble
 * with leading and trailing slots supplied by the caller. Both composables run their bodies
 * through restartable, with a lambda object that carries their arguments. The avatar drives one
 * endless transition with two clocks, a 1600 ms pulse phase and a 3200 ms full turn, and hands
 * both of them and isActive to RingCanvasDraw. The bubble only lays out its slots around the
 * sender name and the quoted text.
 */
@file:JvmName("VoiceReplyAttachKt")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import theme.Primary

/**
 * Round avatar with the first letter of [label], inside the voice reply ring ([RingCanvasDraw]).
 * The ring pulses and spins while [isActive]; a disabled avatar is drawn dimmed.
 * [size] is the avatar's diameter in dp, [offset] the gap in dp between avatar and ring.
 */
@Composable
@NonRestartableComposable
fun PresenceAvatar(label: String, isEnabled: Boolean, isActive: Boolean, size: Float, offset: Float) = currentComposer.restartable(-683914494, FloatSizedLabelLambda(label, isEnabled, isActive, size, offset, 0) as (Composer, Int) -> Unit) {
    // Both animations belong to this one transition, so they start and stop with the avatar's
    // composition.
    val transition = rememberInfiniteTransition(label = "presence")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing)),
        label = "pulse"
    )
    // Rotation is in degrees, one full turn every 3.2 s, which gives two pulses per turn.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(3200, easing = LinearEasing)),
        label = "spin"
    )
    // The outer box is the avatar plus the ring gap on both sides: size 40 with offset 6 gives 52
    // dp. Alpha covers ring and avatar together, so a disabled avatar is dimmed to 45%.
    Box(
        modifier = Modifier.size((size + offset * 2f).dp).alpha(if (isEnabled) 1f else 0.45f),
        contentAlignment = Alignment.Center
    ) {
        // The ring canvas fills the outer box and sits behind the avatar because it is composed
        // first.
        Canvas(modifier = Modifier.matchParentSize()) {
            // phase and rotation are delegated state, read here inside the draw lambda, so each
            // animation frame only redraws the canvas.
            RingCanvasDraw(phase, rotation, isActive).invoke(this)
        }
        Box(
            modifier = Modifier
                .size(size.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(listOf(VoiceReplyAccent, Primary))),
            contentAlignment = Alignment.Center
        ) {
            // Trimming first skips leading spaces, so " anna" gives "A"; a blank label gives an
            // empty letter. The font is 40% of the diameter: 16 sp for size 40.
            Text(
                text = label.trim().take(1).uppercase(),
                color = Color.White,
                fontSize = (size * 0.4f).sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Quote bubble of a voice reply: [leading] (avatar or play button), the sender of [message] and
 * [text] under it, then [trailing] (duration or close). A selected bubble gets the accent tint.
 */
@Composable
@NonRestartableComposable
fun ReplyBubble(
    message: Message,
    selected: Boolean,
    leading: @Composable () -> Unit,
    text: String,
    trailing: @Composable () -> Unit
) = currentComposer.restartable(1686725863, MessageContentLambda(message, selected, leading as Function2<*, *, *>, text, trailing as Function2<*, *, *>, 0, 0) as (Composer, Int) -> Unit) {
    // A selected bubble gets the voice accent at 22%, any other a 6% white wash; clipping first
    // keeps the wash inside the 14 dp corners.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) VoiceReplyAccent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.06f))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Whatever the caller passes as leading (avatar or play button) goes first, at the row's
        // start.
        leading()
        // weight with fill = false lets the column shrink to its text but never push trailing out
        // of the row.
        Column(modifier = Modifier.weight(1f, fill = false).padding(horizontal = 8.dp)) {
            // The sender name is kept to one ellipsized line in the accent colour.
            Text(
                text = message.sender,
                color = VoiceReplyAccent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The quoted text may wrap to two lines before it is cut with an ellipsis.
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The trailing slot follows directly after the text column, so short text keeps it close
        // rather than pinned to a far edge.
        trailing()
    }
}
