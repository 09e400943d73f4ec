/*
 * Shows a ringing call with a pulsing animation, and the call in progress bound to AudioRouter.
 * IncomingCallScreen only builds the animation and hands its state to IncomingCallContent.
 * ActiveCallScreen seeds its state holders from AudioRouter's current values and registers
 * AudioRouter callbacks that write into them while it is composed. It also counts the call length
 * and passes every holder, with the screen-capture launcher, to CallScreenContent.
 */
package calls

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import call.AudioRouter
import call.CallScreenContent
import call.CallState
import call.IncomingCallContent
import kotlinx.coroutines.delay
import org.webrtc.VideoTrack

/**
 * A ringing call: who calls and whether with video, with accept and decline; the rings behind the
 * caller's initial pulse while it rings.
 */
@Composable
fun IncomingCallScreen(
    callerName: String,
    callId: String,
    isVideo: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    val pulse = rememberInfiniteTransition(label = "incoming_call_pulse")
    // The value runs from 0 to 1 over 1100 ms and then back again, so one full pulse takes 2200
    // ms.
    val pulseState = pulse.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "incoming_call_pulse",
    )
    // The State object is passed rather than its value, so the per-frame read happens inside the
    // content and not in this function.
    IncomingCallContent(isVideo, callerName, pulseState, onReject, onAccept)
}

/**
 * The call in progress with [peerName]: the state holders of the call screen follow the call engine
 * (AudioRouter) while the screen shows; the screen-capture permission starts the screen share.
 */
@Composable
@NonRestartableComposable
fun ActiveCallScreen(
    peerName: String,
    peerPk: String,
    isVideo: Boolean,
    isOutgoing: Boolean,
    onEnd: () -> Unit,
) = currentComposer.restartable(-591650117, call.ComposeLambda(peerName, peerPk, isVideo, isOutgoing, onEnd, 0) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    val callId = AudioRouter.fallbackCallId
    // Each holder starts from AudioRouter's value at first composition; of these, the effect below
    // keeps only callState, remoteVideoTrack and localVideoTrack following AudioRouter.
    val remoteVideoTrack = remember { mutableStateOf(AudioRouter.remoteVideoTrack) }
    val remotePeerName = remember { mutableStateOf<String?>(null) }
    val callState = remember { mutableStateOf(AudioRouter.state) }
    val durationSeconds = remember { mutableIntStateOf(0) }
    // AudioRouter.videoTrack is used when it is a VideoTrack; otherwise localVideoTrack is used.
    val localVideoTrack = remember { mutableStateOf((AudioRouter.videoTrack as? VideoTrack) ?: AudioRouter.localVideoTrack) }
    val isMuted = remember { mutableStateOf(AudioRouter.microphoneMuted) }
    val isCameraOff = remember { mutableStateOf(AudioRouter.videoMuted) }
    val isSpeakerOn = remember { mutableStateOf(AudioRouter.speakerOn) }
    val audioRoute = remember { mutableStateOf<String?>(null) }
    val screenCapture = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // A cancelled result or one without an intent starts nothing.
        if (result.resultCode == Activity.RESULT_OK && data != null) AudioRouter.startScreenShare(context, data)
    }
    // Each callback is a single slot on AudioRouter. Clearing them on dispose stops AudioRouter
    // writing into this screen's state after it leaves.
    DisposableEffect(Unit) {
        AudioRouter.onStateChanged = { callState.value = it }
        AudioRouter.trackListener = { remoteVideoTrack.value = it }
        AudioRouter.onVideoTrack = { localVideoTrack.value = it }
        onDispose {
            AudioRouter.onStateChanged = null
            AudioRouter.trackListener = null
            AudioRouter.onVideoTrack = null
        }
    }
    // The length counts up once a second while the call is connected.
    LaunchedEffect(callState.value) {
        // The effect restarts on every state change but ticks only while ACTIVE. The count is
        // never reset, so after 65 ticks the status reads 1:05.
        while (callState.value == CallState.ACTIVE) {
            delay(1000)
            durationSeconds.intValue++
        }
    }
    // The object that CallScreenContent returns is rebuilt only for a new call id, call kind or
    // peer name, and it is invoked on every composition.
    remember(callId, isVideo, peerName) {
        CallScreenContent(
            isVideo, peerName, callId, remoteVideoTrack, remotePeerName, callState, durationSeconds,
            localVideoTrack, isMuted, isCameraOff, context, screenCapture, isSpeakerOn, audioRoute, onEnd,
        )
    }()
}
