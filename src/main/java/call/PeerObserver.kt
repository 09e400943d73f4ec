/*
 * Forwards peer connection events into AudioRouter state and caller callbacks, dropping any event
 * whose generation no longer matches AudioRouter.currentGeneration, so a replaced connection's
 * late events are ignored. Remote tracks are enabled, and a video track is stored in
 * remoteVideoTrack and passed to trackListener. ICE and connection state changes call
 * connectedCallback or onFailed depending on callState.
 */
package call

import android.os.Handler
import android.os.Looper
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class PeerObserver(
    private val gen: Long,
    private val onIceCandidateCallback: (IceCandidate) -> Unit,
    private val streamCallback: (MediaStream) -> Unit,
    private val connectedCallback: () -> Unit,
    private val onFailed: () -> Unit,
) : PeerConnection.Observer {
    override fun onIceCandidate(c: IceCandidate) {
        // Each forwarding handler starts with this check against the generation this observer was
        // created for.
        if (gen != AudioRouter.currentGeneration) return
        onIceCandidateCallback(c)
    }
    override fun onIceConnectionReceivingChange(p0: Boolean) {}
    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
    }
    override fun onIceCandidatesRemoved(p0: Array<out IceCandidate>) {}
    override fun onAddStream(stream: MediaStream) {
        if (gen != AudioRouter.currentGeneration) return
        streamCallback(stream)
    }
    override fun onRemoveStream(p0: MediaStream) {}
    override fun onDataChannel(p0: DataChannel) {}
    override fun onRenegotiationNeeded() {}
    override fun onSignalingChange(p0: PeerConnection.SignalingState) {}
    override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
        if (gen != AudioRouter.currentGeneration) return
        // onAddTrack and onTrack repeat the same steps, so one video track may reach trackListener
        // from both.
        val track = receiver.track() ?: return
        when (track) {
            is VideoTrack -> {
                track.setEnabled(true)
                AudioRouter.remoteVideoTrack = track
                AudioRouter.trackListener?.invoke(track)
            }
            is AudioTrack -> track.setEnabled(true)
        }
    }

    override fun onTrack(transceiver: RtpTransceiver) {
        if (gen != AudioRouter.currentGeneration) return
        val track = transceiver.receiver?.track() ?: return
        when (track) {
            is VideoTrack -> {
                track.setEnabled(true)
                AudioRouter.remoteVideoTrack = track
                AudioRouter.trackListener?.invoke(track)
            }
            is AudioTrack -> track.setEnabled(true)
        }
    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        if (gen != AudioRouter.currentGeneration) return
        // The mapping table turns the state into a case number; only 1, 2 and 3 act here.
        when (IceStateMapping.`$EnumSwitchMapping$0`[state.ordinal]) {
            1, 2 -> {
                // Skipped once the call is ACTIVE, so repeated connected-type states do not run
                // the callback again.
                if (AudioRouter.callState != CallState.ACTIVE) connectedCallback()
            }
            3 -> {
                val hasOffer = AudioRouter.peerConnection?.remoteDescription != null
                // Case 3 is ignored while still CALLING with no remote description set.
                if (!hasOffer && AudioRouter.callState == CallState.CALLING) {
                    return
                }
                // The failure is reported 8000 ms later on the main looper, and only if this
                // observer's generation is still current then.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    if (gen != AudioRouter.currentGeneration) return@Runnable
                    onFailed()
                }, 8000L)
            }
            else -> {}
        }
    }

    override fun onConnectionChange(connectionState: PeerConnection.PeerConnectionState) {
        if (gen != AudioRouter.currentGeneration) return
        when (IceStateMapping.`$EnumSwitchMapping$1`[connectionState.ordinal]) {
            1 -> {
                if (AudioRouter.callState != CallState.ACTIVE) connectedCallback()
            }
            2 -> {
                // Once the call is ACTIVE, case 2 does nothing here.
                if (AudioRouter.callState != CallState.ACTIVE) onFailed()
            }
            3 -> {
            }
            else -> {}
        }
    }
}
