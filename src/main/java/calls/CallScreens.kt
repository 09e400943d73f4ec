package calls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.ui.compose.AppTheme.Palette
import ui.lios.LiosCircleButton

/**
 * A ringing call: who calls and whether with video, with accept and decline.
 */
@Composable
fun IncomingCallScreen(
    callerName: String,
    callId: String,
    isVideo: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    Column(
        Modifier.fillMaxSize().background(ThemeAccents.background).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(callerName, color = Palette.textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(if (isVideo) "Входящий видеозвонок" else "Входящий звонок", color = Palette.textSecondary, fontSize = 16.sp)
        Spacer(Modifier.height(48.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(48.dp)) {
            LiosCircleButton(icon = Icons.Default.CallEnd, onClick = onReject, description = "Отклонить", tint = Color(0xFFFF5C7A))
            LiosCircleButton(icon = Icons.Default.Call, onClick = onAccept, description = "Принять", tint = Color(0xFF32D6A0))
        }
    }
}

/**
 * The call in progress: the peer, the kind of call and its direction, with hang up.
 */
@Composable
fun ActiveCallScreen(
    peerName: String,
    peerPk: String,
    isVideo: Boolean,
    isOutgoing: Boolean,
    onEnd: () -> Unit,
) {
    Column(
        Modifier.fillMaxSize().background(ThemeAccents.background).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(peerName, color = Palette.textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            (if (isVideo) "Видеозвонок" else "Звонок") + if (isOutgoing) " · исходящий" else " · входящий",
            color = Palette.textSecondary,
            fontSize = 16.sp,
        )
        Spacer(Modifier.height(48.dp))
        LiosCircleButton(icon = Icons.Default.CallEnd, onClick = onEnd, description = "Завершить", tint = Color(0xFFFF5C7A))
    }
}
