/*
 * Draws the full-screen call UI: a background layer (remote video plus a self-preview for video
 * calls, or an audio layer on a dark fill), then a bottom column with a connection-quality line,
 * indicators, control buttons and an end-call button. All call state comes in through the
 * constructor as Compose MutableState/MutableIntState holders, so reading `.value` inside invoke
 * makes the screen recompose when their owner changes them. Click handlers are small action
 * objects built around those same holders. Screen sharing and the connection report are read from
 * CallSession (the AudioRouter alias), not from constructor arguments.
 */
package call

import actions.IndexedCallback
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.FlipCameraAndroid
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.filled.StopScreenShare
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.ActionLambda
import pelvivel.ActionDispatcher
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import android.content.Intent
import org.webrtc.VideoTrack
import call.sas.Level
import ui.chat.CallbackRunner
import app.miniapp.ui.StateSetterAction as DefaultStateFactory
import call.AudioRouter as CallSession

/**
 * Holds no state of its own; every changing value is a shared holder owned by the caller, so the
 * caller must keep passing the same holder instances for the remembered click handlers to act on
 * live state.
 */
internal class CallScreenContent(
    private val isVideoCall: Boolean,
    private val displayName: String,
    private val callId: String,
    private val remoteVideoTrack: MutableState<VideoTrack?>,
    private val remotePeerName: MutableState<String?>,
    private val callState: MutableState<CallState>,
    private val durationSeconds: MutableIntState,
    private val localVideoTrack: MutableState<VideoTrack?>,
    private val isMuted: MutableState<Boolean>,
    private val isCameraOff: MutableState<Boolean>,
    private val context: Context,
    private val callManager: ActivityLauncher<Intent>,
    private val isSpeakerOn: MutableState<Boolean>,
    private val audioRoute: MutableState<String?>,
    private val onEndCall: () -> Unit
) {
    /**
     * Being an operator invoke, an instance is called like a composable function, e.g.
     * `content()`.
     */
    @Composable
    operator fun invoke() {
        // Runs before the layout is emitted, on every composition of this screen.
        callDialogEdgeToEdge()
        // Video calls get no background so the remote video shows through; audio calls get a solid
        // dark fill. Children without their own align sit at the top start.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (isVideoCall) Modifier
                    else Modifier.background(Color(0xFF060D1A))
                ),
            contentAlignment = Alignment.TopStart
        ) {

            if (isVideoCall) {
                RemoteVideoLayer(
                    track = remoteVideoTrack.value,
                    displayName = displayName,
                    remotePeerName = remotePeerName.value,
                    callState = callState.value,
                    durationSeconds = durationSeconds.intValue,
                    callId = callId
                )
                // Emitted after the remote layer, so the preview draws on top of it in the top-end
                // corner.
                selfPreviewBubble(
                    track = localVideoTrack.value,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 32.dp, end = 16.dp)
                )
            } else {
                AudioCallLayer(
                    displayName = displayName,
                    remotePeerName = remotePeerName.value,
                    callState = callState.value,
                    durationSeconds = durationSeconds.intValue,
                    callId = callId
                )
            }
            // Emitted last inside the Box, so the controls overlay either background layer.
            Column(
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 42.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Connection quality line; hidden while the level is unknown
                val report = CallSession.connectionReport.value?.takeIf { it.level != Level.UNKNOWN }
                // Example: level FAIR, rttMs 42.7 and loss 2.6 give "Связь: <label> · 42 мс ·
                // потери 3%"; the rtt is truncated by toInt, the loss is rounded by %.0f, and a
                // loss of 0.4 is left out.
                if (report != null) {
                    val text = buildString {
                        append("Связь: ${report.level.label}")
                        val rtt = report.rttMs
                        if (rtt != null) append(" · ${rtt.toDouble().toInt()} мс")
                        if (report.lossPercent >= 0.5) append(" · потери ${String.format("%.0f", report.lossPercent)}%")
                    }
                    Text(
                        text = text,
                        color = when (report.level) {
                            // FAIR and POOR get warning colors; every other level shown falls back
                            // to dimmed white.
                            Level.FAIR -> Color(0xFFFFB020)
                            Level.POOR -> Color(0xFFFF5A6A)
                            else -> Color.White.copy(alpha = 0.75f)
                        },
                        fontSize = 11.sp
                    )
                    Spacer(Modifier.height(6.dp))
                }
                // Microphone and camera indicators go away once the call has ENDED, even if the
                // mic or camera is still on.
                CallIndicators(
                    showMicrophone = !isMuted.value && callState.value != CallState.ENDED,
                    showCamera = isVideoCall && !isCameraOff.value && callState.value != CallState.ENDED,
                    showScreen = CallSession.isScreenSharing()
                )
                Spacer(Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // remember has no keys, so the action built on first composition is reused; it
                    // captures the isMuted holder rather than a copy of its value.
                    CallButton(
                        icon = if (isMuted.value) Icons.Default.MicOff else Icons.Default.Mic,
                        label = if (isMuted.value) "Без звука" else "Микрофон",
                        isActive = !isMuted.value,
                        onClick = remember { DefaultStateFactory(17, isMuted) } as () -> Unit
                    )
                    // The camera toggle exists only for video calls; audio calls show just the
                    // microphone and speaker buttons.
                    if (isVideoCall) {
                        CallButton(
                            icon = if (isCameraOff.value) Icons.Default.VideocamOff else Icons.Default.Videocam,
                            label = if (isCameraOff.value) "Камера выкл." else "Камера",
                            isActive = !isCameraOff.value,
                            onClick = remember { DefaultStateFactory(18, isCameraOff) } as () -> Unit
                        )
                    }
                    // The speaker counts as on if either the flag is set or the current route
                    // label equals "Динамик"; the same test drives isActive below.
                    val speakerIcon = if (isSpeakerOn.value || audioRoute.value == "Динамик") {
                        Icons.Default.VolumeUp
                    } else {
                        Icons.Default.VolumeDown
                    }
                    // With audioRoute null and isSpeakerOn false the label still reads "Динамик"
                    // but the icon is VolumeDown and the button is inactive. The handler is
                    // rebuilt only when context changes.
                    CallButton(
                        icon = speakerIcon,
                        label = audioRoute.value ?: "Динамик",
                        isActive = isSpeakerOn.value || audioRoute.value == "Динамик",
                        onClick = remember(context) { ActionDispatcher(context, audioRoute, isSpeakerOn, 16) }
                    )
                    // Camera flip and screen sharing appear only for video calls.
                    if (isVideoCall) {
                        CallButton(
                            icon = Icons.Default.FlipCameraAndroid,
                            label = "Повернуть",
                            isActive = false,
                            onClick = remember { IndexedCallback(5) }
                        )
                        // isScreenSharing is read separately for icon, label and state, all in the
                        // same composition pass.
                        CallButton(
                            icon = if (CallSession.isScreenSharing()) Icons.Default.StopScreenShare else Icons.Default.ScreenShare,
                            label = if (CallSession.isScreenSharing()) "Стоп показ" else "Экран",
                            isActive = CallSession.isScreenSharing(),
                            onClick = remember(context, callManager) { ActionLambda(29, context, callManager) }
                        )
                    }
                }
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 76dp peach circle is itself the click target; the handler is rebuilt
                    // whenever a different onEndCall lambda is passed in.
                    Box(
                        modifier = Modifier.size(76.dp).background(AppColors.accentPeach, CircleShape).clickable(onClick = remember(onEndCall) { CallbackRunner(9, onEndCall) } as () -> Unit),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.CallEnd, contentDescription = "Завершить", modifier = Modifier.size(36.dp), tint = Color.White)
                    }
                    Spacer(Modifier.height(7.dp))
                    // The caption sits below the circle, outside the clickable area.
                    Text(text = "Завершить", color = Color.White, fontSize = 13.sp)
                }
            }
        }
    }
}
