package su.garrotec

import android.app.Activity
import android.app.KeyguardManager
import androidx.test.core.app.ApplicationProvider
import app.actions.BiometricAuthCallback
import app.attachment.AesFileCipher
import app.auth.TokenStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.start.AppStart

/**
 * App lock — with the lock on, a signed-in user first sees the lock screen; a confirmed
 * identity opens the app, and leaving it for longer than the chosen timeout locks it again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLockTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    // The native graphics mode gives this test its own Robolectric sandbox, so its own LocalServer; the
    // accepted-server property is process-wide, so the other sandboxes' server is put back after it.
    private val servers: String? = System.getProperty("garrotec.servers")
    private var controller: ActivityController<out Activity>? = null

    @After
    fun cleanUp() {
        controller?.let { runCatching { it.pause().stop() }; it.destroy() }
        AesFileCipher.setLockEnabled(app, false)
        servers?.let { System.setProperty("garrotec.servers", it) }
    }

    @Test
    fun theLockScreenComesFirstAndReturnsAfterTheTimeout() {
        TokenStore(app).apply {
            saveTokens("access-1", "refresh-1", System.currentTimeMillis() / 1000 + 3600, System.currentTimeMillis() / 1000 + 86400)
            setPublicKey("pk-alice")
        }
        // As the settings toggle turns it on: it needs a secured device screen.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        assertTrue(AesFileCipher.setLockEnabled(app, true))
        AesFileCipher.unlocked = false

        System.setProperty("garrotec.servers", LocalServer.baseUrl)
        val controller = AppStart.launch(LocalServer.baseUrl).also { controller = it }
        AppStart.settle(1000)
        val activity = controller.get() as MainActivity
        assertTrue(activity.isAppLocked())
        val locked = AppStart.texts(activity)
        assertTrue(locked.toString(), "Garrotec заблокирована" in locked && "Разблокировать" in locked)

        // The system reports the identity confirmed for the running request.
        BiometricAuthCallback(activity, activity.authRequestId).onAuthenticationSucceeded(null)
        repeat(10) { if ("Garrotec заблокирована" in AppStart.texts(activity)) AppStart.settle(300) }
        assertFalse(activity.isAppLocked())
        assertFalse(AppStart.texts(activity).toString(), "Garrotec заблокирована" in AppStart.texts(activity))

        // Away for less than the 1-minute timeout: still open.
        app.getSharedPreferences("garrotec_app_lock", 0).edit().putLong("timeout_ms", 60_000L).commit()
        controller.pause().stop()
        controller.restart().resume()
        AppStart.settle(300)
        assertFalse(activity.isAppLocked())

        // With "at once" (0), leaving the screen locks it again.
        app.getSharedPreferences("garrotec_app_lock", 0).edit().putLong("timeout_ms", 0L).commit()
        controller.pause().stop()
        controller.restart().resume()
        AppStart.settle(300)
        assertTrue(activity.isAppLocked())
        assertTrue("Garrotec заблокирована" in AppStart.texts(activity))
    }
}
