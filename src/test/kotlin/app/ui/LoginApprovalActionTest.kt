package app.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import app.attachment.PendingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/**
 * The login-approval dialog's decline button (LaunchRequestAction, kind 1) answers the waiting device
 * through LoginCheckSuspend: the server gets a refusal, the request counts as handled and a toast names the
 * device; a refused answer leaves the request open and shows the error in place of the code field.
 */
@RunWith(RobolectricTestRunner::class)
class LoginApprovalActionTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun declineAnswersTheServerAndMarksTheRequestHandled() {
        val vm = SignedInModel.signedIn(store)
        val request = PendingRequest("rq-7", "4821", "Tablet", "android", "", "")
        val loading = mutableStateOf(false)
        val field = mutableStateOf("4821")
        val handled = mutableStateListOf<String>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        fun decline() = LaunchRequestAction(scope, loading, field, handled, request, vm, "Tablet", SignedInModel.app, vm.api, 1).invoke()

        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", false) }
        decline()
        SignedInModel.awaitMain { field.value.isNotEmpty() }
        assertEquals("Не удалось", field.value)
        assertEquals(emptyList<String>(), handled.toList())

        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
        decline()
        SignedInModel.awaitMain { handled.isNotEmpty() }
        val answer = LocalServer.lastBody("/api/auth/approval/answer")!!
        assertEquals("rq-7" to false, answer.getString("request_id") to answer.getBoolean("approve"))
        assertEquals(listOf("rq-7"), handled.toList())
        assertEquals("Вход с «Tablet» отклонён", vm.toast)
        assertFalse(loading.value)
    }
}
