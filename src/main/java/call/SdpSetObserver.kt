/*
 * Applies the result of setting a remote answer to AudioRouter. Success marks the answer set,
 * clears pendingSdp, moves to CONNECTING, notifies stateListener and attaches the connection.
 */
package call

import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class SdpSetObserver(private val pc: PeerConnection) : SdpObserver {
    override fun onSetSuccess() {
        AudioRouter.answerSet = true
        AudioRouter.pendingSdp = null
        AudioRouter.callState = CallState.CONNECTING
        AudioRouter.stateListener?.invoke(AudioRouter.callState)
        AudioRouter.attachPeerConnection(pc)
    }
    override fun onSetFailure(error: String) {
        val signalingState = try { pc.signalingState() } catch (_: Exception) { null }
        // A wrong state error while signaling is STABLE counts as an answer already applied, so
        // only answerSet is raised; any other error is reported.
        if (error.contains("wrong state") && signalingState == PeerConnection.SignalingState.STABLE) {
            AudioRouter.answerSet = true
        } else {
            AudioRouter.reportFailure("remote_answer_failed")
        }
    }
    override fun onCreateSuccess(sdp: SessionDescription) {}
    override fun onCreateFailure(error: String) {}
}
