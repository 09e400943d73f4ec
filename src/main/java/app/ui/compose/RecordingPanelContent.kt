/*
 * Draws the body of a voice-recording panel inside a column. The top row holds a red record dot
 * with a halo, level bars, a label, the formatted duration, and a tappable preview control at the
 * far right. Below it sit swipe actions for cancel and send. All callbacks and the amplitude state
 * come from the constructor. invoke only reads them, so the class keeps no state of its own and
 * recomposes when amplitude changes.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.RecordingGlass.levelBars
import app.ui.compose.RecordingGlass.panelAccent
import app.ui.compose.RecordingGlass.recordingRed
import app.ui.compose.RecordingGlass.swipeRecordingActions

class RecordingPanelContent(
    private val onCancel: () -> Unit,
    private val onSend: () -> Unit,
    private val flags: Int,
    private val onPreview: () -> Unit,
    private val amplitude: State<Float>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(26.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Pulsing halo whose opacity follows the input level
                Box(
                    modifier = Modifier.size(26.dp).clip(CircleShape)
                        .background(recordingRed.copy(alpha = amplitude.value * 0.25f)),
                )
                // The solid 14 dp dot is drawn over the 26 dp halo, which stays visible as a ring
                // around it.
                Box(
                    modifier = Modifier.size(14.dp).clip(CircleShape).background(recordingRed),
                )
            }
            Spacer(Modifier.width(10.dp))
            // Passes the recording red, a count of 7 and a height of 24 dp to the shared level-bar
            // drawing.
            levelBars(recordingRed, 7, 24.dp)
            Spacer(Modifier.width(12.dp))
            Text(
                "Голос",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(10.dp))
            // The flags value is shown only as the text returned by formatDuration, in the same
            // red as the dot.
            Text(
                formatDuration(flags),
                color = recordingRed,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // Takes all spare row width, which pushes the preview control to the right edge.
            Spacer(Modifier.weight(1f))
            // Clipping comes before clickable so the press ripple keeps the rounded shape. Padding
            // comes after it, so the 8 dp margin is part of the touch target.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClickLabel = "Предпросмотр", onClick = onPreview)
                    .padding(8.dp),
            ) {
                Icon(
                    Icons.Default.Stop,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = panelAccent,
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    "Предпросмотр",
                    color = panelAccent,
                    fontSize = 15.sp,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // Placed under the row, with cancel and send wired straight to the constructor callbacks.
        swipeRecordingActions(panelAccent, onCancel, onSend)
    }
}
