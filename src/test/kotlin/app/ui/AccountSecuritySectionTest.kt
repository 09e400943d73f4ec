/*
 * Covers a pending sign-in request from another device, from showing it to answering it.
 * LocalServer serves the pending list and accepts answers. Each test renders
 * AccountSecuritySection or LoginApprovalWatcher, waits for texts, clicks, then reads the last
 * posted answer's approve flag or request id. One test adds the request only after the section's
 * first fetches, so it can only arrive through the repeated poll.
 */
package app.ui

import app.util.LoginApprovalWatcher
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A new device's sign-in request: declined from the trusted devices' security section, or from the watcher's pop-up. */
@RunWith(RobolectricTestRunner::class)
class AccountSecuritySectionTest : SignedInScreenTest() {
    // The pending request would greet every later test's signed-in app.
    @After
    fun clearModels() { LocalServer.replies.remove("/api/auth/approval/pending"); LocalServer.replies.remove("/api/auth/approval/answer") }

    /**
     * Serves one request with the given id, a fixed code, device name and platform; every answer
     * gets success.
     */
    private fun asks(id: String) {
        LocalServer.replies["/api/auth/approval/pending"] = {
            JSONObject().put("success", true).put("requests", JSONArray().put(
                JSONObject().put("request_id", id).put("code", "123456").put("device_name", "Ноутбук").put("platform", "linux")))
        }
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
    }

    @Test
    fun aSignInRequestIsDeclinedFromItsDialog() {
        asks("r1")
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AccountSecuritySection(vm, Color.Black) }
        SignedInModel.awaitText(compose, "Вход: Ноутбук")
        compose.onNodeWithText("Проверить").performClick()
        SignedInModel.awaitText(compose, "Впустить «Ноутбук»?")
        SignedInModel.awaitText(compose, "Одобряйте, только если это ваше устройство и на нём тот же код:") // DeviceKeyInstructions
        compose.onNodeWithText("Отклонить").performClick()
        SignedInModel.awaitText(compose, "Запрос отклонён")
        // Declining posts approve = false.
        assertEquals(false, LocalServer.lastBody("/api/auth/approval/answer")!!.getBoolean("approve"))
    }

    @Test
    fun aSignInRequestIsLetInByItsCodeMatchButton() {
        // A key pair made by PrefsKeyStorage with no stored data and a writer that does nothing.
        // Its public key is sent base64 as device_public_key.
        val newDevice = app.recovery.PrefsKeyStorage({ null }, { _, _ -> }).createKey("new-device", app.recovery.KeyPurpose.AGREE)
        LocalServer.replies["/api/auth/approval/pending"] = {
            JSONObject().put("success", true).put("requests", JSONArray().put(
                JSONObject().put("request_id", "r4").put("code", "123456").put("device_name", "Ноутбук").put("platform", "linux")
                    .put("device_public_key", android.util.Base64.encodeToString(newDevice.publicKey, android.util.Base64.NO_WRAP))))
        }
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AccountSecuritySection(vm, Color.Black) }
        SignedInModel.awaitText(compose, "Вход: Ноутбук")
        compose.onNodeWithText("Проверить").performClick()
        // The dialog's approve button is ButtonTextComposable.
        compose.onNodeWithText("Код совпадает — впустить").performClick()
        SignedInModel.awaitText(compose, "Вход одобрен")
        assertEquals(true, LocalServer.lastBody("/api/auth/approval/answer")!!.getBoolean("approve"))
    }

    @Test
    fun aSignInRequestMadeWhileTheSectionShowsAppearsByItsPoll() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AccountSecuritySection(vm, Color.Black) }
        SignedInModel.awaitText(compose, "Ключи Garrotec ID")
        // The first fetches (the poll's and the section's load) are over before the request is made.
        val until = System.currentTimeMillis() + 2_000
        SignedInModel.awaitMain { System.currentTimeMillis() > until }
        asks("r3")
        // pollUpdates asks again every 5 s.
        compose.mainClock.advanceTimeBy(6_000)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        SignedInModel.awaitText(compose, "Вход: Ноутбук")
    }

    @Test
    fun theWatcherPopsASignInRequestUpAndRefusesIt() {
        asks("r2")
        val vm = SignedInModel.signedIn(store)
        compose.setContent { LoginApprovalWatcher(vm) }
        SignedInModel.awaitText(compose, "Запрос на вход")
        compose.onNodeWithText("Это не я").performClick()
        // Waits for the answer carrying r2, since an earlier answer may still be the last body.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/auth/approval/answer")?.optString("request_id") == "r2" }
        assertEquals(false, LocalServer.lastBody("/api/auth/approval/answer")!!.getBoolean("approve"))
    }
}
