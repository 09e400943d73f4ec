/*
 * Calls RevokeResultHandler against LocalServer twice, once with revoked true and once with
 * revoked false plus an error. It checks the posted session id, the reload counter, and the error
 * and message states. The model signed in through SignedInModel lives in a ViewModelStore, which
 * the @After clears.
 */
package app.call.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/**
 * Ending one of the account's sessions, as the trusted-devices screen does it (RevokeResultHandler).
 * The session list itself is not covered here (TrustedDevices.kt reads api.listSessions() as a Result).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RevokeSessionTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aRevokedSessionReloadsTheListAndARefusalIsShown() {
        val api = SignedInModel.signedIn(store).api
        // «s-2» is the id the request body must carry as session_id.
        val session = AccountSession("s-2", "Pixel", "android", "1.0", 0L, false)
        // shownError starts non-null so that the success path can be seen clearing it.
        val shownError = mutableStateOf<String?>("старая ошибка")
        val reloads = mutableStateOf(0)
        val message = mutableStateOf<String?>(null)
        val revoke = RevokeResultHandler(api, session, shownError, reloads, message)

        // LocalServer.replies maps a path to the JSON the server answers with.
        LocalServer.replies["/api/auth/sessions/revoke"] = { JSONObject().put("revoked", true) }
        runBlocking { revoke() }
        assertEquals("s-2", LocalServer.lastBody("/api/auth/sessions/revoke")!!.getString("session_id"))
        // Success raises reloads from 0 to 1 and leaves message null.
        assertEquals(1, reloads.value)
        assertNull(shownError.value)
        assertNull(message.value)

        LocalServer.replies["/api/auth/sessions/revoke"] = { JSONObject().put("revoked", false).put("error", "current_session") }
        runBlocking { revoke() }
        // On a refusal, reloads stays at 1 and the server's error code follows «Сервер не завершил
        // вход: » in the message.
        assertEquals(1, reloads.value)
        assertEquals("Сервер не завершил вход: current_session", message.value)
    }
}
