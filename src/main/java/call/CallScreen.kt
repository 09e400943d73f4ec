@file:JvmName("CallScreenKt")

package call

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.ScreenShare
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
import app.ui.compose.emit

/**
 * The privacy indicators of a call: one chip for each of the microphone, the camera and the screen
 * while it is in use, coloured as the system's own indicators. Nothing is shown when none is on.
 */
@Composable
@JvmName("callIndicators")
fun CallIndicators(showMicrophone: Boolean, showCamera: Boolean, showScreen: Boolean) {
    if (!showMicrophone && !showCamera && !showScreen) return
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showMicrophone) CallIndicatorChip(Icons.Filled.Mic, "Микрофон", Color(0xFFFF9F0A))
        if (showCamera) CallIndicatorChip(Icons.Filled.Videocam, "Камера", Color(0xFF30D158))
        if (showScreen) CallIndicatorChip(Icons.Filled.ScreenShare, "Экран", Color(0xFF0A84FF))
    }
}

/** One indicator: a coloured dot, the icon and the label on a dark pill. */
@Composable
private fun CallIndicatorChip(icon: ImageVector, label: String, color: Color) {
    Row(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.size(6.dp).background(color, CircleShape))
        Spacer(Modifier.width(5.dp))
        Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text(label, color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
    }
}

/**
 * A text chip of the call screen in [color] (ARGB as a packed Compose colour): a coloured dot and
 * [text] on the dark pill of the indicators. Called with an explicit composer (the call screen's
 * restart lambdas).
 */
fun indicatorChip(text: String, color: Long, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.emit {
        val tint = Color(color.toULong())
        Row(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.size(6.dp).background(tint, CircleShape))
            Spacer(Modifier.width(5.dp))
            Text(text, color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
        }
    }

/**
 * One control of the call screen (microphone, camera, speaker...): a round button with its icon and
 * the label under it; lit while its function is on ([isActive]).
 */
@Composable
@JvmName("callButton")
fun CallButton(icon: ImageVector, label: String, isActive: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = if (isActive) 0.24f else 0.08f))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                icon,
                contentDescription = label,
                tint = if (isActive) Color.White else Color.White.copy(alpha = 0.6f),
                modifier = Modifier.size(26.dp)
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
    }
}
