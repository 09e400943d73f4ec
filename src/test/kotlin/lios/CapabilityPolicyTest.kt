package lios

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import app.limits.ResourceLimits
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Lios — a cell's capability request passes the runtime's policy: an ungranted one is
 * refused, a granted one is carried out, and a session asking more than 12 times in 10 seconds is
 * refused until its window frees.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CapabilityPolicyTest {

    @Test
    fun requestsAreGrantedOnlyWhenAllowedAndWithinTheWindow() {
        LiosRuntime.init(RuntimeEnvironment.getApplication())
        val manifest = LappManifest(
            "policy.app", "Буфер", "1.0", "garrotec-1", "", "", listOf(AppCapability.WRITE_CLIPBOARD),
            PermissionLevel.SESSION, 16, 64, ResourceLimits(16, 64, 50, 8, 0, 1), 1, "module.wasm",
        )
        val session = AppSession(LiosApp(manifest, false, true, false, "pub", PermissionLevel.SESSION, emptySet()), 0, null)
        val answers = ArrayList<String>()
        session.service = Messenger(Handler(Looper.getMainLooper()) { msg ->
            answers += msg.data.getString("kind") + ":" + msg.data.getString("value"); true
        })
        fun ask(): String {
            LiosRuntime.handleCapability(session, 0, "clipboard.write", "текст")
            shadowOf(Looper.getMainLooper()).idle()
            return answers.removeAt(0)
        }

        assertEquals("denied:право не выдано", ask())
        session.labels["grant:clipboard.write"] = true
        repeat(11) { assertEquals("cap:", ask()) }
        assertEquals("denied:слишком много запросов", ask())
    }
}
