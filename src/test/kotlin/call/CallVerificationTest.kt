/*
 * Exercises signing and checking of call SDP and the short code both parties compare.
 * SasAuth.signSdp tags an SDP for a role and a call id, and verify returns a verdict together with
 * the SDP. CallVerification stores the offer's verdict. When the answer for the same call arrives,
 * it sets verificationState and decryptedText, which are object state shared across tests. The
 * view model test drives onCallAnswered against the local server with AudioRouter.callKey set.
 */
package call

import android.app.Application
import androidx.lifecycle.ViewModelStore
import call.sas.SasAuth
import call.sas.Verdict
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/** The signed SDP of a call and the emoji code both sides compare. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallVerificationTest {
    private val store = ViewModelStore()
    /**
     * The fixed 32-byte call key, used by both the signer and the verifier in these tests.
     */
    private val key = ByteArray(32) { 7 }
    /**
     * Each SDP carries one fingerprint line. signSdp throws without one, as the last assert of the
     * second test shows.
     */
    private val offer = "v=0\r\na=fingerprint:sha-256 AA:BB\r\nm=audio 9 UDP 0\r\n"
    private val answer = "v=0\r\na=fingerprint:sha-256 CC:DD\r\nm=audio 9 UDP 0\r\n"

    /**
     * Clearing the store after each test releases the view model that signedIn created in it.
     */
    @After
    fun clearModels() = store.clear()

    @Test
    fun aForgedAnswerStopsMyCallAndAGenuineOneShowsTheSameCodeAsThePeer() {
        val vm = SignedInModel.signedIn(store)
        // A mismatch ends the call through /api/call/end, so that path needs a success reply.
        LocalServer.replies["/api/call/end"] = { JSONObject().put("success", true) }
        AudioRouter.callKey = key

        vm.activeCall = GarrotecViewModel.ActiveCallData("c1", "pk-bob", "bob", false, true)
        // This answer is signed with a key other than AudioRouter.callKey, so its tag fails. Call
        // c1 must end, activeCall must be cleared and the toast must be shown.
        vm.onCallAnswered(mapOf("call_id" to "c1", "sdp_answer" to SasAuth.signSdp(ByteArray(32), "answer", "c1", answer)))
        SignedInModel.awaitMain { LocalServer.lastBody("/api/call/end")?.toString()?.contains("c1") == true }
        assertNull(vm.activeCall)
        assertEquals("Звонок остановлен: подпись шифрования не сошлась — возможен перехват", vm.toast)

        vm.activeCall = GarrotecViewModel.ActiveCallData("c2", "pk-bob", "bob", false, true)
        // The offer verdict for c2 is stored first, because an answer is only checked against a
        // stored offer with the same call id.
        CallVerification.storeOffer("c2", offer, Verdict.VERIFIED)
        vm.onCallAnswered(mapOf("call_id" to "c2", "sdp_answer" to SasAuth.signSdp(key, "answer", "c2", answer)))
        assertNotNull(vm.activeCall)
        assertEquals(Verdict.VERIFIED, CallVerification.verificationState.value)
        // The code is derived from the key, the signed offer and the plain answer SDP. It is four
        // space-separated words.
        assertEquals(SasAuth.computeSas(key, SasAuth.signSdp(key, "offer", "c2", offer), answer), CallVerification.decryptedText.value)
        assertEquals(4, CallVerification.decryptedText.value.split(" ").size)
    }

    @Test
    fun theTagBindsRoleCallAndFingerprintsAndMissingPartsAreNamed() {
        val signed = SasAuth.signSdp(key, "offer", "c1", offer)
        assertEquals(Verdict.VERIFIED, SasAuth.verify(key, "offer", "c1", signed).verdict)
        assertEquals(offer, SasAuth.verify(key, "offer", "c1", signed).sdp)
        // Changing the role, the call id or one fingerprint character each gives MISMATCH, so the
        // tag covers all three.
        assertEquals(Verdict.MISMATCH, SasAuth.verify(key, "answer", "c1", signed).verdict)
        assertEquals(Verdict.MISMATCH, SasAuth.verify(key, "offer", "c2", signed).verdict)
        assertEquals(Verdict.MISMATCH, SasAuth.verify(key, "offer", "c1", signed.replace("AA:BB", "AA:BC")).verdict)
        // With no key the verdict is NO_KEY, and an SDP without a tag is UNSIGNED; neither is a
        // mismatch.
        assertEquals(Verdict.NO_KEY, SasAuth.verify(null, "offer", "c1", signed).verdict)
        assertEquals(Verdict.UNSIGNED, SasAuth.verify(key, "offer", "c1", offer).verdict)
        assertThrows(IllegalArgumentException::class.java) { SasAuth.signSdp(key, "offer", "c1", "v=0\r\nm=audio 9 UDP 0\r\n") }
    }

    @Test
    fun anyMismatchWinsAndAnswersOfOtherCallsAreIgnored() {
        // A MISMATCH stored for the offer wins over a VERIFIED answer, and no code is shown.
        CallVerification.storeOffer("c3", offer, Verdict.MISMATCH)
        CallVerification.verifyAnswer("c3", answer, Verdict.VERIFIED, key)
        assertEquals(Verdict.MISMATCH, CallVerification.verificationState.value)
        assertEquals("", CallVerification.decryptedText.value)

        CallVerification.storeOffer("c4", offer, Verdict.UNSIGNED)
        // An answer for c5 does not match the stored c4, so the state stays null.
        CallVerification.verifyAnswer("c5", answer, Verdict.VERIFIED, key)
        assertNull(CallVerification.verificationState.value)
        // For the matching call the answer's NO_KEY is what shows, not the offer's UNSIGNED.
        CallVerification.verifyAnswer("c4", answer, Verdict.NO_KEY, key)
        assertEquals(Verdict.NO_KEY, CallVerification.verificationState.value)
    }
}
