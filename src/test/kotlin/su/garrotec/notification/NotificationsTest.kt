/*
 * Drives NotificationReplyReceiver with an intent shaped like an inline reply from notification 7
 * in Bob's chat, and reads the outcome back from the notification shown under that id. Signed in
 * and unlocked, the reply is posted to /api/send for Bob's key, the chat is marked read, and the
 * notification shows the text as the user's. With the app lock on, or with no account, nothing is
 * sent and the notification says so. A third test checks NotificationDeduplicator's claims by
 * event id, by text and by event key.
 */
package su.garrotec.notification

import android.app.Application
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.lifecycle.ViewModelStore
import app.attachment.AesFileCipher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.app
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Answering from a notification, and showing each incoming message once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationsTest {
    private val store = ViewModelStore()

    @After
    fun clear() { store.clear(); AesFileCipher.setLockEnabled(app, false) }

    /**
     * The result is stored under key_reply, the same key the RemoteInput declares, so the receiver
     * finds it as it would a system inline reply.
     */
    private fun reply(text: String) = Intent().putExtra("notif_id", 7).putExtra("chat_id", "pk-bob").putExtra("chat_name", "Боб").also {
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("key_reply").build()), it, Bundle().apply { putCharSequence("key_reply", text) })
    }

    private fun shownText(): String? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(7)
        ?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()

    @Test
    fun anInlineReplyIsSentToTheChatAndConfirmedOnlyWhileUnlocked() {
        SignedInModel.signedIn(store)
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/read"] = { JSONObject().put("success", true) }
        // Requests already recorded are skipped below, so only those made by this reply count.
        val sent = LocalServer.requests.size

        NotificationReplyReceiver().onReceive(app, reply("скоро буду"))
        awaitMain { shownText() != null }
        assertEquals("Вы: скоро буду", shownText())
        assertEquals("pk-bob", LocalServer.lastBody("/api/send")!!.getString("friend_key"))
        assertTrue(LocalServer.requests.drop(sent).any { it.first == "/api/read" })

        // Turning the lock on needs a secure device; setting unlocked to false then makes the app
        // count as locked.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        assertTrue(AesFileCipher.setLockEnabled(app, true))
        AesFileCipher.unlocked = false
        val before = LocalServer.requests.size
        NotificationReplyReceiver().onReceive(app, reply("секрет"))
        // Checked without waiting: the locked answer is expected to be shown by the time onReceive
        // returns.
        assertEquals("Разблокируйте приложение для ответа", shownText())
        // The pause gives any send that was started time to reach the server before asserting that
        // none did.
        Thread.sleep(300)
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/send" })
    }

    @Test
    fun aReplyWithoutAnAccountIsShownAsNotSent() {
        val before = LocalServer.requests.size
        NotificationReplyReceiver().onReceive(app, reply("не дойдёт"))
        awaitMain { shownText() != null }
        assertEquals("Не удалось отправить сообщение", shownText())
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/send" })
    }

    @Test
    fun aMessageIsClaimedOncePerIdAndOncePerTextWithinTheWindow() {
        // A chat id from nanoTime keeps earlier claims in the same process from matching this one.
        val chat = "chat-" + System.nanoTime()
        assertTrue(NotificationDeduplicator.claimMessage(app, chat, "Привет  там", eventId = "m1"))
        // The same event id is refused even with different text.
        assertFalse(NotificationDeduplicator.claimMessage(app, chat, "другой текст", eventId = "m1"))
        // A new id with the same text, differing only in case and spaces, is still refused within
        // the window.
        assertFalse(NotificationDeduplicator.claimMessage(app, chat, " привет там ", eventId = "m2"))
        // The same text in another chat is a separate claim.
        assertTrue(NotificationDeduplicator.claimMessage(app, "$chat-2", "Привет там", eventId = "m3"))
        // An empty key is refused; a real key is claimed once and refused the second time.
        assertFalse(NotificationDeduplicator.claimEvent(app, "call", ""))
        assertTrue(NotificationDeduplicator.claimEvent(app, "call", chat))
        assertFalse(NotificationDeduplicator.claimEvent(app, "call", chat))
    }
}
