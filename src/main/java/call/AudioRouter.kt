package call

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.attachment.CryptoManager
import java.security.SecureRandom
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import su.garrotec.network.GarrotecAPI
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import call.sas.Report
import org.webrtc.ScreenCapturerAndroid

/**
 * The app's one call engine over WebRTC: it holds the peer connection of the current call, its
 * local tracks and capturers, the audio routing, the call key and the call state the screens read.
 *
 * Each new call raises [currentGeneration]; PeerObserver drops events of an older generation, so a
 * replaced call cannot touch this state.
 */
object AudioRouter {
    private const val TAG = "AudioRouter"

    /** HKDF info of the KCALL1 call-key wrap (ECDH-P256-HKDF-SHA256-AES-256-GCM). */
    val callKeyInfo: ByteArray = "garrotec-call/key".toByteArray(Charsets.UTF_8)

    // ---- call state ----

    var callState: CallState = CallState.IDLE

    /** The same state as [callState], under the name the call screens use. */
    var state: CallState
        get() = callState
        set(value) { callState = value }

    /** Told of each new state; set by the call screen. */
    var stateListener: ((CallState) -> Unit)? = null

    /** The view model's call controls: told the reason when the current call fails. */
    var endListener: ((String) -> Unit)? = null

    /** The same listener as [stateListener], under the name the call screens use. */
    var onStateChanged: ((CallState) -> Unit)?
        get() = stateListener
        set(value) { stateListener = value }

    @Volatile
    var currentGeneration: Long = 0L

    /** The id of the current call; stands in when a caller has none. */
    var fallbackCallId: String = ""

    // ---- WebRTC objects of the current call ----

    var peerConnection: PeerConnection? = null
    var cameraCapturer: CameraVideoCapturer? = null

    @JvmField
    var audioTrack: MediaStreamTrack? = null

    /** The local camera track (muted by the video toggle). */
    @JvmField
    var videoTrack: MediaStreamTrack? = null

    /** The video track of the stream the peer connection reports, and its listener. */
    var localVideoTrack: VideoTrack? = null
    var onVideoTrack: ((VideoTrack) -> Unit)? = null

    /** The peer's video track from onTrack/onAddTrack, and its listener. */
    var remoteVideoTrack: VideoTrack? = null
    var trackListener: ((VideoTrack) -> Unit)? = null

    @JvmField
    var microphoneMuted: Boolean = false

    @JvmField
    var videoMuted: Boolean = false

    var speakerOn: Boolean = false

    /** True once the remote answer is applied (SdpSetObserver). */
    var answerSet: Boolean = false

    /** A remote description waiting to be applied; cleared once it is set. */
    var pendingSdp: SessionDescription? = null

    /** The 32-byte key of the current call (offered to the callee, or taken from the caller). */
    var callKey: ByteArray? = null

    /** The fresh call key of an outgoing call, to be wrapped for the callee with the offer. */
    var pendingOffer: ByteArray? = null

    private var factory: PeerConnectionFactory? = null
    var eglBase: EglBase? = null
    private var videoSource: VideoSource? = null
    private var textureHelper: SurfaceTextureHelper? = null
    private var screenCapturer: VideoCapturer? = null
    private var screenSource: VideoSource? = null
    private var screenHelper: SurfaceTextureHelper? = null
    private var audioSource: AudioSource? = null
    private var failureCallback: (() -> Unit)? = null
    private var appContext: Context? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // ---- call key ----

    /** HKDF-SHA256 of [master] to the 32-byte key that wraps the call key. */
    fun deriveCallKey(master: ByteArray, salt: ByteArray, info: ByteArray): ByteArray =
        CryptoManager.hkdfExpand(master, salt, info).copyOf(32)

    /** The additional authenticated data that binds a wrapped call key to its call. */
    fun callAad(callId: String): ByteArray = ("kcall/" + callId).toByteArray(Charsets.UTF_8)

    // ---- audio routing ----

    /** Starts a call's audio from a clean route: earpiece, microphone and camera unmuted. */
    fun prepareAudio(context: Context) {
        microphoneMuted = false
        videoMuted = false
        speakerOn = false
        appContext = context.applicationContext
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = AudioManager.MODE_IN_COMMUNICATION
        am.isSpeakerphoneOn = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.clearCommunicationDevice()
    }

    /** The communication devices the system offers (API 31+), each with a short label. */
    fun devices(context: Context): List<AudioRoute> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return emptyList()
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.availableCommunicationDevices.map { AudioRoute(it.id, routeLabel(it)) }
    }

    private fun routeLabel(device: AudioDeviceInfo): String = when (device.type) {
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "Телефон"
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Динамик"
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
        AudioDeviceInfo.TYPE_BLE_HEADSET -> "Bluetooth"
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_HEADSET -> "Наушники"
        else -> device.productName?.toString().orEmpty()
    }

    // ---- screen sharing ----

    fun isSharing(): Boolean = screenCapturer != null

    /** The same as [isSharing], under the name the call screen uses. */
    fun isScreenSharing(): Boolean = isSharing()

    /** The current call's connection quality, shown under the call; null until it is known. */
    val connectionReport = mutableStateOf<Report?>(null)

    /**
     * The user allowed the screen capture ([data], the projection permission): the screen replaces
     * the camera on the call's video sender until the projection stops (ProjectionStopCallback).
     */
    fun startScreenShare(context: Context, data: Intent) {
        val f = factory ?: return
        val pc = peerConnection ?: return
        val sender = pc.senders.firstOrNull { it.track()?.kind() == MediaStreamTrack.VIDEO_TRACK_KIND } ?: return
        val capturer = ScreenCapturerAndroid(data, ProjectionStopCallback())
        val source = f.createVideoSource(true)
        val helper = SurfaceTextureHelper.create("ScreenCaptureThread", eglBase?.eglBaseContext)
        capturer.initialize(helper, context.applicationContext, source.capturerObserver)
        capturer.startCapture(1280, 720, 15)
        screenCapturer = capturer
        screenSource = source
        screenHelper = helper
        sender.setTrack(f.createVideoTrack("screen0", source), false)
        stateListener?.invoke(callState)
    }

    /** After screen projection stops: drops the screen capturer and publishes the state again. */
    fun refresh() {
        val capturer = screenCapturer
        screenCapturer = null
        if (capturer != null) {
            runCatching { capturer.stopCapture() }
            capturer.dispose()
            // The camera goes back on the video sender.
            val camera = videoTrack as? VideoTrack
            val sender = peerConnection?.senders?.firstOrNull { it.track()?.kind() == MediaStreamTrack.VIDEO_TRACK_KIND }
            if (camera != null && sender != null) sender.setTrack(camera, false)
            screenSource?.dispose()
            screenSource = null
            screenHelper?.dispose()
            screenHelper = null
        }
        stateListener?.invoke(callState)
    }

    // ---- calls ----

    /** Outgoing call: new peer connection and local tracks, a fresh call key, then the SDP offer. */
    fun connectCallAudio(
        context: Context,
        api: GarrotecAPI,
        callId: String,
        isVideo: Boolean,
        onOffer: (String) -> Unit,
        onIce: (JSONObject) -> Unit,
        onConnected: () -> Unit,
        onFailed: () -> Unit,
    ) {
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        pendingOffer = key
        callKey = key.copyOf()
        val pc = openCall(context, callId, isVideo, CallState.CALLING, onIce, onConnected, onFailed)
        val gen = currentGeneration
        pc.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) {
                if (gen != currentGeneration) return
                pc.setLocalDescription(LocalSdpObserver { onOffer(sdp.description) }, sdp)
            }
            override fun onCreateFailure(error: String) = reportFailure("offer_failed")
            override fun onSetSuccess() {}
            override fun onSetFailure(error: String) {}
        }, MediaConstraints())
    }

    /** Incoming call: new peer connection and local tracks, the caller's offer applied, then the SDP answer. */
    fun answerCall(
        context: Context,
        api: GarrotecAPI,
        callId: String,
        sdpOffer: String,
        hasVideo: Boolean,
        onAnswer: (String) -> Unit,
        onIceCandidate: (JSONObject) -> Unit,
        onConnected: () -> Unit,
        onFailed: () -> Unit,
    ) {
        // Without WebRTC on this device the answer fails like any other: the call's onFailed runs.
        val pc = try {
            openCall(context, callId, hasVideo, CallState.CONNECTING, onIceCandidate, onConnected, onFailed)
        } catch (e: IllegalStateException) {
            reportFailure("peer_connection_failed")
            return
        }
        val gen = currentGeneration
        val answerObserver = object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) {
                if (gen != currentGeneration) return
                pc.setLocalDescription(LocalSdpObserver { onAnswer(sdp.description) }, sdp)
            }
            override fun onCreateFailure(error: String) = reportFailure("answer_failed")
            override fun onSetSuccess() {}
            override fun onSetFailure(error: String) {}
        }
        pc.setRemoteDescription(LocalSdpObserver {
            if (gen == currentGeneration) pc.createAnswer(answerObserver, MediaConstraints())
        }, SessionDescription(SessionDescription.Type.OFFER, sdpOffer))
    }

    /** The connection whose remote answer was applied becomes the call's connection. */
    fun attachPeerConnection(pc: PeerConnection) {
        peerConnection = pc
    }

    /** A failure of the current call: logged, then the call's onFailed runs. */
    fun reportFailure(reason: String) {
        logEvent(reason)
        endListener?.let { listener -> mainHandler.post { listener(reason) } }
        val callback = failureCallback ?: return
        mainHandler.post(callback)
    }

    /** Ends the current call here: connection, tracks and capturers released, audio back to normal, state ENDED. */
    fun end(reason: String) {
        logEvent("end:$reason")
        release()
        speakerOn = false
        appContext?.let {
            val am = it.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.isSpeakerphoneOn = false
            am.mode = AudioManager.MODE_NORMAL
        }
        callState = CallState.ENDED
        stateListener?.invoke(callState)
    }

    fun logEvent(event: String) {
        Log.i(TAG, event)
    }

    private fun openCall(
        context: Context,
        callId: String,
        isVideo: Boolean,
        initial: CallState,
        onIce: (JSONObject) -> Unit,
        onConnected: () -> Unit,
        onFailed: () -> Unit,
    ): PeerConnection {
        release()
        val gen = ++currentGeneration
        fallbackCallId = callId
        answerSet = false
        pendingSdp = null
        failureCallback = onFailed
        val f = factory(context.applicationContext)
        val observer = PeerObserver(
            gen,
            { c: IceCandidate ->
                onIce(JSONObject().put("candidate", c.sdp).put("sdp_mid", c.sdpMid).put("sdp_mline_index", c.sdpMLineIndex))
            },
            { stream: MediaStream -> onStream(stream) },
            {
                mainHandler.post {
                    if (gen != currentGeneration) return@post
                    callState = CallState.ACTIVE
                    stateListener?.invoke(callState)
                    onConnected()
                    watchQuality(gen, null)
                }
            },
            { mainHandler.post { if (gen == currentGeneration) onFailed() } },
        )
        // No ICE server list comes from the app's server: host candidates only.
        val config = PeerConnection.RTCConfiguration(emptyList())
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        val pc = f.createPeerConnection(config, observer) ?: throw IllegalStateException("peer connection not created")
        peerConnection = pc
        val micSource = f.createAudioSource(MediaConstraints())
        audioSource = micSource
        val audio: AudioTrack = f.createAudioTrack("audio0", micSource)
        audio.setEnabled(!microphoneMuted)
        audioTrack = audio
        pc.addTrack(audio, listOf("stream0"))
        if (isVideo) startCamera(context.applicationContext, f)?.let { pc.addTrack(it, listOf("stream0")) }
        callState = initial
        stateListener?.invoke(callState)
        return pc
    }

    /** A stream of the peer connection: its video track is enabled and published. */
    private fun onStream(stream: MediaStream) {
        val track = stream.videoTracks.firstOrNull() ?: return
        track.setEnabled(true)
        localVideoTrack = track
        onVideoTrack?.invoke(track)
    }

    private fun startCamera(context: Context, f: PeerConnectionFactory): VideoTrack? {
        val enumerator = Camera2Enumerator(context)
        val names = enumerator.deviceNames
        val name = names.firstOrNull { enumerator.isFrontFacing(it) } ?: names.firstOrNull() ?: return null
        val capturer = enumerator.createCapturer(name, null) ?: return null
        val source = f.createVideoSource(false)
        val helper = SurfaceTextureHelper.create("CaptureThread", eglBase?.eglBaseContext)
        capturer.initialize(helper, context, FrameCountingObserver(source, kotlin.jvm.internal.Ref.IntRef()))
        capturer.startCapture(1280, 720, 30)
        cameraCapturer = capturer
        videoSource = source
        textureHelper = helper
        val track = f.createVideoTrack("video0", source)
        track.setEnabled(!videoMuted)
        videoTrack = track
        return track
    }

    private fun factory(context: Context): PeerConnectionFactory {
        factory?.let { return it }
        // The library's native part may be missing for this device: the call then can't start.
        try {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions())
        } catch (e: LinkageError) {
            throw IllegalStateException("WebRTC недоступен", e)
        }
        val egl = EglBase.create()
        eglBase = egl
        val f = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(egl.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(egl.eglBaseContext))
            .createPeerConnectionFactory()
        factory = f
        return f
    }

    /** Reads the connection's statistics every 2 s while call [gen] lasts; [connectionReport] follows them. */
    private fun watchQuality(gen: Long, previous: call.sas.Sample?) {
        val pc = peerConnection ?: return
        pc.getStats { stats ->
            val now = call.sas.ConnectionQuality.sample(stats)
            mainHandler.post {
                if (gen != currentGeneration) return@post
                connectionReport.value = call.sas.ConnectionQuality.report(previous, now)
                mainHandler.postDelayed({ if (gen == currentGeneration) watchQuality(gen, now) }, 2000L)
            }
        }
    }

    /** Releases the current call's connection, capturers and tracks; a newer generation drops late events. */
    private fun release() {
        currentGeneration++
        failureCallback = null
        screenCapturer?.let { runCatching { it.stopCapture() }; it.dispose() }
        screenCapturer = null
        cameraCapturer?.let { runCatching { it.stopCapture() }; it.dispose() }
        cameraCapturer = null
        peerConnection?.let { runCatching { it.close() }; it.dispose() }
        peerConnection = null
        videoSource?.dispose()
        videoSource = null
        textureHelper?.dispose()
        textureHelper = null
        screenSource?.dispose()
        screenSource = null
        screenHelper?.dispose()
        screenHelper = null
        audioSource?.dispose()
        audioSource = null
        audioTrack = null
        videoTrack = null
        localVideoTrack = null
        remoteVideoTrack = null
        connectionReport.value = null
        answerSet = false
        pendingSdp = null
    }

    /** Runs [then] once a local or remote description is set; a failure fails the call. */
    private class LocalSdpObserver(private val then: () -> Unit) : SdpObserver {
        override fun onSetSuccess() = then()
        override fun onSetFailure(error: String) = reportFailure("sdp_set_failed")
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onCreateFailure(error: String) {}
    }
}
