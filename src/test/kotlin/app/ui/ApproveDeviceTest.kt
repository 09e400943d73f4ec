package app.ui

import android.app.Application
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import app.attachment.ApprovalFlow
import app.attachment.CryptoManager
import app.recovery.KeyPurpose
import app.recovery.PrefsKeyStorage
import app.recovery.RecoveryCrypto
import app.util.HybridCrypto
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/**
 * Approving, from this signed-in phone, the login of a new device that waits for it (ApproveDeviceJob,
 * DeclineDeviceJob, as the approval dialog's buttons launch them). The new device here asks without an agree key,
 * so it gets a copy of the account key sealed to its device key; the Garrotec ID path needs Android Keystore.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApproveDeviceTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theWaitingDeviceGetsTheAccountKeySealedToItsOwnKey() {
        val vm = SignedInModel.signedIn(store)
        val app = SignedInModel.app
        val stored = HashMap<String, String?>()
        val newDevice = PrefsKeyStorage({ stored[it] }, { k, v -> stored[k] = v }).createKey("new-device", KeyPurpose.AGREE)
        LocalServer.replies["/api/auth/approval/pending"] = {
            JSONObject().put("requests", JSONArray().put(JSONObject().put("request_id", "rq-1").put("code", "4821")
                .put("device_name", "Tablet").put("platform", "android")
                .put("device_public_key", Base64.encodeToString(newDevice.publicKey, Base64.NO_WRAP))))
        }
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
        val request = ApprovalFlow.loadPendingRequests(vm.api).single()
        val shown = mutableStateOf<String?>(null)

        runBlocking { ApproveDeviceJob(app, vm.api, request, shown) }

        assertEquals("Вход одобрен", shown.value)
        val answer = LocalServer.lastBody("/api/auth/approval/answer")!!
        assertEquals("rq-1" to true, answer.getString("request_id") to answer.getBoolean("approve"))
        assertFalse(answer.has("register_device"))
        val sealed = Base64.decode(answer.getString("wrapped_identity"), Base64.NO_WRAP)
        assertArrayEquals(CryptoManager.exportIdentity(app), HybridCrypto.decrypt(newDevice, sealed, RecoveryCrypto.identityLabel))

        // A refused answer is shown as the server's error; declining sends no key.
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", false).put("error", "request_expired") }
        runBlocking { ApproveDeviceJob(app, vm.api, request, shown) }
        assertEquals("request_expired", shown.value)
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
        runBlocking { DeclineDeviceJob(app, vm.api, request, shown) }
        assertEquals("Запрос отклонён", shown.value)
        val decline = LocalServer.lastBody("/api/auth/approval/answer")!!
        assertFalse(decline.getBoolean("approve") || decline.has("wrapped_identity"))
    }
}
