/*
 * LocalServer's friend list answers with dan, who has two unread messages and an attachment
 * placeholder as last message, and eve, who has none. After sign-in the test enqueues
 * GarrotecNotifyWorker once through WorkManager and waits for a notification titled dan. Only dan
 * is shown among the two, and the placeholder appears as a photo label.
 */
package su.garrotec.notification

import android.Manifest
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelStore
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
import su.garrotec.viewmodel.SignedInModel.app
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** The background poll the application schedules: a run posts the chat with a new unread message. */
@RunWith(RobolectricTestRunner::class)
class NotifyWorkerTest {
    private val store = ViewModelStore()

    @After
    fun clear() = store.clear()

    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString() to it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString() }

    @Test
    fun aRunOfThePollPostsTheChatWithANewUnreadMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray()
                .put(JSONObject().put("public_key", "pk-dan").put("username", "dan").put("last_message", "[фото]").put("unread_count", 2))
                .put(JSONObject().put("public_key", "pk-eve").put("username", "eve").put("last_message", "прочитано").put("unread_count", 0)))
        }
        SignedInModel.signedIn(store)
        // WorkManager keeps its instance in a static, which outlives an earlier test's application in this JVM.
        for (name in listOf("sDelegatedInstance", "sDefaultInstance"))
            // With both static fields cleared, getInstance initialises WorkManager again for the
            // current application.
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)

        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(GarrotecNotifyWorker::class.java))
        awaitMain { shown().any { it.first == "dan" } }
        // Filtering to these two titles ignores any other notifications and shows that eve, with
        // zero unread, produced none.
        assertEquals(listOf("dan" to "📷 Фото"), shown().filter { it.first == "dan" || it.first == "eve" })
    }
}
