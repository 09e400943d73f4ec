/*
 * Shared channel-screen UI pieces: a hue picker that lays a transparent Material3 slider over a
 * drawn gradient bar next to a degree readout, a full-width rounded dialog shell that stacks a
 * title, caller content and optional actions, and a check for whether a key may manage a channel.
 * Both composables take their colors from a scheme: the picker builds one from the hue, and the
 * dialog reads LocalScheme.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ThemeColorSchemes
import su.garrotec.viewmodel.Channel

/**
 * Stateless: the caller holds the hue and must pass back the value from onHueChanged, or the thumb
 * snaps back on recomposition.
 */
@Composable
fun ChannelHueTrack(
    hue: Int,
    onHueChanged: (Int) -> Unit,
) {
    // Recomputed from the hue on each recomposition, so the thumb and the readout accent follow
    // the slider as it moves.
    val scheme = ThemeColorSchemes.buildHueScheme(hue)
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Hue gradient drawn behind the transparent slider track
            androidx.compose.foundation.Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .padding(horizontal = 10.dp),
            ) {
                // The canvas is already 12dp tall, so the vertical offset works out to 0 and the
                // bar fills it, inset by the 10dp horizontal padding at each end.
                val w = size.width
                val h = size.height
                drawRoundRect(
                    brush = Brush.horizontalGradient(
                        colors = hueTrackColors(),
                    ),
                    topLeft = Offset(0f, (h - 12.dp.toPx()) / 2f),
                    size = Size(w, 12.dp.toPx()),
                    cornerRadius = CornerRadius(6.dp.toPx(), 6.dp.toPx()),
                )
            }
            // Values arrive as floats and toInt truncates them, so 358.7 is reported as 358, and
            // the 0..359 range keeps the value within one turn of degrees.
            Slider(
                value = hue.toFloat(),
                onValueChange = { onHueChanged(it.toInt()) },
                valueRange = 0f..359f,
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = Color.Transparent,
                    inactiveTrackColor = Color.Transparent,
                    activeTickColor = Color.Transparent,
                    inactiveTickColor = Color.Transparent,
                ),
                // The thumb (SliderThumbContent) and empty 12dp track (SliderSpacerContent).
                thumb = channelHueTrackThumb(scheme),
                track = SliderSpacerContent,
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        // Fixed-width badge that shows the current degree in the accent color.
        Box(
            modifier = Modifier
                .width(68.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, scheme.accent.copy(alpha = 0.45f), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "$hue°",
                color = scheme.accent,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
fun ChannelsGlassDialog(
    title: String,
    onDismiss: () -> Unit,
    actions: (@Composable () -> Unit)? = null,
    dismissible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // When dismissible is false, back presses and outside taps are ignored, and closing is left to
    // the caller's content or actions.
    Dialog(
        onDismissRequest = { if (dismissible) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        val scheme = LocalScheme.current
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp),
            shape = RoundedCornerShape(24.dp),
            color = scheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 16.dp,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text(
                    text = title,
                    color = scheme.accent,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Content runs inside the Column, so its children share the 14dp spacing with the
                // title and the actions.
                content()
                if (actions != null) {
                    actions()
                }
            }
        }
    }
}

/**
 * True when this key owns the channel or its role is owner or admin, ignoring case; for example,
 * role "Admin" grants access.
 */
fun canManage(myPk: String, channel: Channel): Boolean =
    channel.ownerPk == myPk || channel.role.equals("owner", ignoreCase = true) || channel.role.equals("admin", ignoreCase = true)
