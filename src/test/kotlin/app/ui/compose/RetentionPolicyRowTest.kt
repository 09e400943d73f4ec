/*
 * Checks that the security settings content shows the server's message retention policy in a row's
 * content description. A canned reply for "/api/server_info" is installed on LocalServer, the
 * screen is composed over a signed-in model, and the test polls until a node with the expected
 * description exists. The after hook removes the reply, because LocalServer.replies is shared with
 * the other tests in the process.
 */
package app.ui.compose

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The security panel asks the server for its retention policy (RetentionRefreshLambda) and its history row describes it. */
@RunWith(RobolectricTestRunner::class)
class RetentionPolicyRowTest : SignedInScreenTest() {
    @After
    fun clear() {
        // Runs after every test, whether it passed or failed, so the stub never outlives this
        // class.
        LocalServer.replies.remove("/api/server_info")
    }

    @Test
    fun theHistoryRowShowsTheServersPolicy() {
        // The reply gives read_days 1, unread_days 30 and pinned_exempt true. The description
        // below renders these as singular «1 день», plural «30 дней» and the clause «закреплённые
        // сохранены».
        LocalServer.replies["/api/server_info"] = {
            JSONObject().put("ok", true).put("message_retention", JSONObject().put("read_days", 1).put("unread_days", 30).put("pinned_exempt", true))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent {
            SettingsSecurityContent(vm, SignedInModel.app, mutableStateOf(false), mutableStateOf(false), mutableLongStateOf(0L))
        }
        // The row says its value in its content description.
        compose.waitUntil(60_000) {
            // Idling the main looper on each poll lets work posted to the main thread run;
            // waitUntil by itself does not run it.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            compose.onAllNodesWithContentDescription("История на сервере: 1 день прочитанные, 30 дней непрочитанные, закреплённые сохранены").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
