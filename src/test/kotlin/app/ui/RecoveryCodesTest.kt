/*
 * Drives the recovery-code settings coroutine against a server that refuses the upload. It then
 * uses that refused upload body as the server's stored set to test ApprovalFlow.recoverWithCode.
 * The four state fields are what the coroutine writes, and makeCodes waits on loading before
 * anything is read. serveRestore mimics a two-step restore: an empty verifier asks for the salt
 * and iterations, and a verifier asks for its blob. Exporting the identity before and after shows
 * that a failed restore leaves the stored key as it was.
 */
package app.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import app.attachment.ApprovalFlow
import app.attachment.CryptoManager
import app.recovery.RecoveryCrypto
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * Making recovery codes as the recovery-codes settings do it (RecoveryCodesCoroutine, the view model's
 * createRecoveryCodes) when the server refuses them, and ApprovalFlow.recoverWithCode with a code that is none of its
 * set (a code that signs a new device in: RecoveryCodeLoginTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecoveryCodesTest {
    private val store = ViewModelStore()
    private val codes = mutableStateOf<List<String>?>(null)
    /**
     * Starts true, so the wait in makeCodes holds until the coroutine has set it false.
     */
    private val loading = mutableStateOf(true)
    private val count = mutableStateOf(0)
    private val error = mutableStateOf<String?>(null)

    @After
    fun clearModels() = store.clear()

    private fun makeCodes(vm: GarrotecViewModel) {
        RecoveryCodesCoroutine(vm, codes, loading, count, error)
        // Waiting for loading to turn false lets the assertions after it see the coroutine's final
        // codes, count and error.
        awaitMain { !loading.value }
    }

    /** The server's side of /api/auth/recovery/restore: the salt first, then the blob of the code whose verifier matches. */
    private fun serveRestore(uploaded: JSONObject) {
        // The reply lambda reads the recorded body for this path to get the verifier that was
        // sent, and picks its answer from that.
        LocalServer.replies["/api/auth/recovery/restore"] = {
            val verifier = LocalServer.lastBody("/api/auth/recovery/restore")!!.optString("verifier")
            val envelopes = uploaded.getJSONArray("codes")
            val match = (0 until envelopes.length()).map { envelopes.getJSONObject(it) }.firstOrNull { it.getString("verifier") == verifier }
            when {
                // A request without a verifier is the first step, and it gets back the uploaded
                // salt with 200000 iterations.
                verifier.isEmpty() -> JSONObject().put("success", true).put("salt", uploaded.getString("salt")).put("iterations", 200000)
                // A verifier that matches none of the uploaded envelopes gets wrong_code, which is
                // the case the unknown code below reaches.
                match == null -> JSONObject().put("success", false).put("error", "wrong_code")
                else -> JSONObject().put("success", true).put("backup_blob", match.getString("blob"))
            }
        }
    }

    @Test
    fun aRefusedUploadGivesNoCodesAndAnUnknownCodeRestoresNothing() {
        val vm = SignedInModel.signedIn(store)
        val app = SignedInModel.app
        // The refused upload still leaves its body in LocalServer, and serveRestore uses that body
        // as the stored set.
        LocalServer.replies["/api/auth/recovery/set"] = { JSONObject().put("success", false) }
        makeCodes(vm)
        assertEquals(null to 0, codes.value to count.value)
        assertEquals("Сервер не принял коды", error.value)

        serveRestore(LocalServer.lastBody("/api/auth/recovery/set")!!)
        // ABCD-1234 is turned down before any request is made, so the request count stays the same
        // across the call.
        val sent = LocalServer.requests.size
        assertEquals("Это не похоже на код восстановления", ApprovalFlow.recoverWithCode(app, vm.api, vm.publicKey, "ABCD-1234"))
        assertEquals(sent, LocalServer.requests.size)
        val before = CryptoManager.exportIdentity(app)
        // A freshly generated code has the right form, but it was never part of the uploaded set,
        // so its verifier matches no envelope.
        val unknown = RecoveryCrypto.generateCodes(1).single()
        assertEquals("Код не подошёл или уже использован", ApprovalFlow.recoverWithCode(app, vm.api, vm.publicKey, unknown))
        // The stored identity is byte for byte what it was before the failed restore.
        assertArrayEquals(before, CryptoManager.exportIdentity(app))
    }
}
