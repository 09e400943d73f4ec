/*
 * Records the verdict for a call's offer, then, when the answer for the same call arrives, folds
 * both verdicts into one observable result. Only when that result is VERIFIED and a cipher block
 * is given does it publish SasAuth.computeSas over both SDPs. storeOffer must run first, and it
 * clears both observable values.
 */
package call

import androidx.compose.runtime.mutableStateOf
import call.sas.SasAuth
import call.sas.Verdict

object CallVerification {
    private var callId: String = ""
    private var offerSdp: String = ""
    private var verdict: Verdict? = null
    val verificationState = mutableStateOf<Verdict?>(null)
    val decryptedText = mutableStateOf("")

    fun storeOffer(callId: String, offerSdp: String, offerVerdict: Verdict) {
        this.callId = callId
        this.offerSdp = offerSdp
        verdict = offerVerdict
        verificationState.value = null
        decryptedText.value = ""
    }

    fun verifyAnswer(callId: String, answerSdp: String, answerVerdict: Verdict, cipherBlock: ByteArray?) {
        // An answer for any other call id is ignored, which leaves the previous state in place.
        if (callId != this.callId) return

        val combined = listOfNotNull(verdict, answerVerdict)
        // Precedence is MISMATCH, then all VERIFIED, then NO_KEY, then UNSIGNED; for example,
        // offer VERIFIED with answer NO_KEY gives NO_KEY.
        verificationState.value = when {
            combined.contains(Verdict.MISMATCH) -> Verdict.MISMATCH
            combined.all { it == Verdict.VERIFIED } -> Verdict.VERIFIED
            combined.contains(Verdict.NO_KEY) -> Verdict.NO_KEY
            else -> Verdict.UNSIGNED
        }

        decryptedText.value = if (verificationState.value == Verdict.VERIFIED && cipherBlock != null) {
            // If computeSas throws, the text falls back to empty.
            runCatching {
                SasAuth.computeSas(cipherBlock, offerSdp, answerSdp)
            }.getOrDefault("")
        } else {
            ""
        }
    }
}
