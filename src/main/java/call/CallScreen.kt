@file:JvmName("CallScreenKt")

package call

import androidx.compose.foundation.background
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.key
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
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
import app.ui.compose.restartable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import android.view.ViewGroup
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

/**
 * The privacy indicators of a call: one chip for each of the microphone, the camera and the screen
 * while it is in use, coloured as the system's own indicators. Nothing is shown when none is on.
 */
@Composable
@NonRestartableComposable
@JvmName("callIndicators")
fun CallIndicators(showMicrophone: Boolean, showCamera: Boolean, showScreen: Boolean) =
    currentComposer.restartable(-1304281207, FlagLambda(showMicrophone, showCamera, showScreen, 0) as (Composer, Int) -> Unit) {
    if (!showMicrophone && !showCamera && !showScreen) return@restartable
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
@NonRestartableComposable
@JvmName("callButton")
fun CallButton(icon: ImageVector, label: String, isActive: Boolean, onClick: () -> Unit) =
    currentComposer.restartable(1455043916, ImageLambda(icon, label, isActive, onClick, 0, 0) as (Composer, Int) -> Unit) {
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

/**
 * The remote side of a video call, filling the screen: the peer's [track] (a dark fill until it
 * arrives) under a top line with the peer's name ([remotePeerName], else [displayName]), the call's
 * phase or, once [callState] is ACTIVE, its length [durationSeconds], and the call's short
 * verification code when it is known. [callId] keys the renderer, so a new call gets a new one.
 */
@Composable
@JvmName("VideoTile")
fun RemoteVideoLayer(
    track: VideoTrack?,
    displayName: String,
    remotePeerName: String?,
    callState: CallState,
    durationSeconds: Int,
    callId: String,
) {
    Box(Modifier.fillMaxSize().background(Color(0xFF060D1A))) {
        if (track != null) {
            key(callId) { WebRtcVideoView(track, overlay = false, fill = true, label = "", modifier = Modifier.fillMaxSize()) }
        }
        val status = callStatusText(callState, durationSeconds)
        val code = CallVerification.decryptedText.value
        Column(
            Modifier
                .align(Alignment.TopStart)
                .padding(start = 20.dp, top = 36.dp, end = 120.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.Black.copy(alpha = 0.35f))
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            Text(remotePeerName.orEmpty().ifEmpty { displayName }, color = Color.White, fontSize = 17.sp, maxLines = 1)
            if (status.isNotEmpty()) Text(status, color = Color.White.copy(alpha = 0.75f), fontSize = 13.sp)
            if (code.isNotEmpty()) Text("Код: $code", color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
        }
    }
}

/**
 * One WebRTC video [track] drawn by a SurfaceViewRenderer. [overlay] puts the surface above other
 * video surfaces (the small self view over the peer's picture); [fill] crops the picture to fill
 * the view, else the whole frame is shown. [label] (the quality of the stream, e.g. "HD") is shown
 * in the top end corner when not empty.
 */
@Composable
@JvmName("webRtcVideoView")
fun WebRtcVideoView(track: VideoTrack, overlay: Boolean, fill: Boolean, label: String, modifier: Modifier) {
    Box(modifier.background(Color(0xFF060D1A))) {
        key(track) {
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        val renderer = SurfaceViewRenderer(context)
                        renderer.init(AudioRouter.eglBase?.eglBaseContext, TrackRendererListener("video", track))
                        renderer.setZOrderMediaOverlay(overlay)
                        renderer.setScalingType(
                            if (fill) RendererCommon.ScalingType.SCALE_ASPECT_FILL
                            else RendererCommon.ScalingType.SCALE_ASPECT_FIT
                        )
                        renderer.setEnableHardwareScaler(true)
                        renderer.holder.addCallback(SurfaceSinkBinder("video", track, renderer))
                        addView(renderer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                        // The release step finds the renderer by the frame's tag.
                        tag = renderer
                    }
                },
                onRelease = { frame ->
                    val renderer = frame.tag as? SurfaceViewRenderer
                    if (renderer != null) {
                        runCatching { track.removeSink(renderer) }
                        runCatching { renderer.release() }
                    }
                    frame.removeAllViews()
                    frame.tag = null
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        if (label.isNotEmpty()) {
            Text(
                label,
                color = Color.White,
                fontSize = 11.sp,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
    }
}

/** The call's phase under the peer's name, or its length once [callState] is ACTIVE. */
private fun callStatusText(callState: CallState, durationSeconds: Int): String = when (callState) {
    CallState.CALLING -> "Вызов..."
    CallState.RINGING -> "Звонок..."
    CallState.CONNECTING -> "Соединение..."
    CallState.ACTIVE -> "%d:%02d".format(durationSeconds / 60, durationSeconds % 60)
    CallState.ENDED -> "Завершён"
    else -> ""
}

/**
 * The audio call's middle: the peer's initial in a round badge, the peer's name ([remotePeerName],
 * else [displayName]), the call's phase or length, and the short verification code once known.
 * [callId] keys the layer, so a new call starts fresh.
 */
@Composable
@JvmName("audioCallLayer")
fun AudioCallLayer(displayName: String, remotePeerName: String?, callState: CallState, durationSeconds: Int, callId: String) {
    val name = remotePeerName.orEmpty().ifEmpty { displayName }
    key(callId) {
        Column(
            Modifier.fillMaxSize().padding(top = 120.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                Modifier.size(132.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.10f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(name.firstOrNull()?.uppercaseChar()?.toString() ?: "?", color = Color.White, fontSize = 52.sp)
            }
            Spacer(Modifier.height(22.dp))
            Text(name, color = Color.White, fontSize = 28.sp, maxLines = 1)
            Spacer(Modifier.height(6.dp))
            Text(callStatusText(callState, durationSeconds), color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp)
            val code = CallVerification.decryptedText.value
            if (code.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                Text("Код: $code", color = Color.White.copy(alpha = 0.9f), fontSize = 15.sp)
            }
        }
    }
}

/** My own camera [track] in a small rounded bubble over the peer's video; nothing before it exists. */
@Composable
@JvmName("selfPreviewBubble")
fun selfPreviewBubble(track: VideoTrack?, modifier: Modifier) {
    if (track == null) return
    WebRtcVideoView(track, overlay = true, fill = true, label = "", modifier = modifier.size(112.dp, 160.dp).clip(RoundedCornerShape(18.dp)))
}

/**
 * Lays the window that hosts the call screen out edge to edge, so the call draws behind the system
 * bars. Outside a dialog window it does nothing.
 */
@Composable
@JvmName("callDialogEdgeToEdge")
fun callDialogEdgeToEdge() {
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window ?: return
    SideEffect {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}

/** The incoming-call screen under the name its restart lambda calls (ComposeCallSite kind 3). */
@Composable
@JvmName("incomingCallDialog")
fun incomingCallDialog(callerName: String, callId: String, isVideo: Boolean, onAccept: () -> Unit, onReject: () -> Unit) =
    calls.IncomingCallScreen(callerName, callId, isVideo, onAccept, onReject)
