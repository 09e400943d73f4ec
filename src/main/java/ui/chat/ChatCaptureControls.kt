/*
 * Builds the voice and video capture buttons of the chat composer. chatCaptureControls draws a
 * rounded strip in the composer colour and puts two captureAction buttons in it, voice first, then
 * video. Each button gets its own colour, label and click handler, so the two share no state. Both
 * bodies run through currentComposer.restartable together with a lambda object made from the same
 * arguments, with colours passed as packed longs and a null modifier replaced by Modifier.
 */
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The capture buttons of the chat composer: a voice message ([onVoice]) and a video message
 * ([onVideo]), on a strip in the composer colour. A null [modifier] stands for the plain Modifier.
 */
@Composable
@JvmName("chatCaptureControls")
@NonRestartableComposable
fun chatCaptureControls(accent: Color, composerColor: Color, onVoice: () -> Unit, onVideo: () -> Unit, modifier: Modifier?) = currentComposer.restartable(-1405317608, SwitchComposable(accent.value.toLong(), composerColor.value.toLong(), onVoice, onVideo, modifier ?: Modifier, 0) as (Composer, Int) -> Unit) {
    // The clip comes before the background, so the composer colour fills only the 20 dp rounded
    // shape; the padding after it sits inside the coloured area.
    Row(
        modifier = (modifier ?: Modifier)
            .clip(RoundedCornerShape(20.dp))
            .background(composerColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is also the icon's content description, so a screen reader announces the same
        // word that is shown.
        captureAction(Icons.Filled.Mic, "Голосовое", accent, onVoice)
        captureAction(Icons.Filled.Videocam, "Видео", accent, onVideo)
    }
}

/** One capture button: the [icon] in a ring of [color] above its [label]. */
@Composable
@JvmName("captureAction")
@NonRestartableComposable
fun captureAction(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) = currentComposer.restartable(1985396801, DelegatingComposable(icon, label, color.value.toLong(), onClick, 0, 0) as (Composer, Int) -> Unit) {
    // The clip comes before clickable, so the press ripple stays inside the 14 dp corners; the 4
    // dp padding widens the touch area around the ring and label.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The accent appears at two strengths, 0.16 alpha for the fill and 0.55 for the 1 dp
        // border, so the ring's edge stands out from its fill.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(color.copy(alpha = 0.16f))
                .border(1.dp, color.copy(alpha = 0.55f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = label, tint = color, modifier = Modifier.size(22.dp))
        }
        // maxLines = 1 stops a long label from wrapping and making one button taller than the
        // other.
        Text(label, color = Color.White.copy(alpha = 0.78f), fontSize = 11.sp, maxLines = 1)
    }
}
