/*
 * Places one chat widget through Robolectric's widget manager and reads its views back after each
 * update. Saving a last message fills in the name and a media label, and tapping reply starts an
 * activity for that chat. Turning on the app lock on a secure device while locked hides the chat
 * behind a generic prompt. The @After turns the lock off so the setting doesn't carry into other
 * tests.
 */
package su.garrotec.widget

import android.app.Application
import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.attachment.AesFileCipher
import app.util.ChatWidgetUpdater
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.R

/** The home-screen chat widget shows the last message, hides it while locked, and opens that chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatWidgetTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun unlock() { AesFileCipher.setLockEnabled(app, false) }

    @Test
    fun lastMessageIsShownWithoutSealedTextHiddenWhileLockedAndOpensItsChat() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(GarrotecChatWidget::class.java, R.layout.widget_chat)
        // Reads the widget's views afresh on each call so every check sees the latest update.
        fun text(view: Int) = widgets.getViewFor(id).findViewById<TextView>(view)!!.text.toString()

        // The text is sealed and isPhoto is true, so the widget must show the Фото label and not
        // the sealed text.
        ChatWidgetUpdater.saveLastMessage(app, "pk-bob", "Боб", "KRM1:c2VhbGVk", isPhoto = true, isVideo = false, mediaType = "")
        assertEquals("Боб" to "Фото", text(R.id.widget_chat_name) to text(R.id.widget_last_message))

        widgets.getViewFor(id).findViewById<android.view.View>(R.id.widget_reply)!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("pk-bob", opened.getStringExtra("chat_id"))
        // The started intent carries the chat key and asks for the composer to be focused.
        assertTrue(opened.getBooleanExtra("focus_composer", false))

        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // The keyguard is made secure just above before enabling the lock, and the call's result
        // is asserted true.
        assertTrue(AesFileCipher.setLockEnabled(app, true))
        // Marks the app as locked so the refresh below renders the locked view.
        AesFileCipher.unlocked = false
        ChatWidgetUpdater.refreshAllWidgets(app)
        assertEquals("Garrotec" to "Разблокируйте приложение", text(R.id.widget_chat_name) to text(R.id.widget_last_message))
    }
}
