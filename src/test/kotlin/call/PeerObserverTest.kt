/*
 * Feeds ICE and peer-connection state changes straight into a PeerObserver and records which of
 * its connected and failed callbacks run. The observer is built with AudioRouter's current
 * generation. AudioRouter.callState is global, so the After method puts it back to IDLE for later
 * tests.
 */
package call

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.PeerConnection

/** A call's connection states (PeerObserver, through the switch maps IceStateMapping). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeerObserverTest {
    @After
    fun resetCall() { AudioRouter.callState = CallState.IDLE }

    @Test
    fun aConnectedLinkConnectsTheCallOnceAndAFailedOneFailsIt() {
        val events = mutableListOf<String>()
        val observer = PeerObserver(AudioRouter.currentGeneration, {}, {}, { events += "connected" }, { events += "failed" })
        // DISCONNECTED runs neither callback. COMPLETED counts as connected, and a FAILED
        // connection state counts as failed.
        observer.onIceConnectionChange(PeerConnection.IceConnectionState.DISCONNECTED)
        observer.onIceConnectionChange(PeerConnection.IceConnectionState.COMPLETED)
        observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED)
        assertEquals(listOf("connected", "failed"), events)
        // Once the call is active, neither a repeated connect nor a late failure touches it.
        AudioRouter.callState = CallState.ACTIVE
        observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTED)
        observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED)
        assertEquals(listOf("connected", "failed"), events)
    }
}
