/*
 * Renders a Lios buttons block directly, taps one key and checks what reaches the app's service.
 * The session's service is a Messenger on the main looper whose handler records each message's
 * kind and id, so the test sees exactly the messages the block sends. The rule chain registers
 * ComponentActivity with Robolectric's package manager before the compose rule starts, because the
 * compose rule launches that activity.
 */
package ui.lios

import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import lios.AppCapability
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Lios app's buttons block with short labels is a keypad row; a tapped key goes to the app as a click. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeypadBlockTest {
    private val compose = createComposeRule()
    private val ctx get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun aTappedKeyIsSentAsAClick() {
        lios.LiosRuntime.init(ctx)
        val manifest = lios.LappManifest("calc.app", "Калькулятор", "1.0", "garrotec-1", "", "🧮", emptyList<AppCapability>(),
            lios.PermissionLevel.EPHEMERAL, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val session = lios.AppSession(lios.LiosApp(manifest, false, true, false, "", lios.PermissionLevel.EPHEMERAL, emptySet()), 0, null)
        val sent = mutableListOf<Pair<String?, String?>>()
        // Records every message it receives and returns true to mark it handled; kind and id are
        // read from the message's data bundle.
        session.service = Messenger(Handler(Looper.getMainLooper()) { msg ->
            sent += msg.data.getString("kind") to msg.data.getString("id"); true
        })
        // Two short digit keys and a plus key: short labels like these are what the block should
        // lay out as a keypad row.
        val keys = lios.Buttons(listOf(
            lios.Button("k7", "7", "", false, true, false),
            lios.Button("k8", "8", "", false, true, false),
            lios.Button("plus", "+", "", true, true, false),
        ))
        compose.setContent { renderBlock(keys, emptyMap(), lios.FieldCollector(), session, lios.LiosRuntime.deviceClass()) }
        // Tapping «8» must send the key's id, k8, not its label.
        compose.onNodeWithText("8").performClick()
        compose.waitForIdle()
        // The message goes through the main looper; idling it delivers it to the handler before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one message: a duplicate, no message or another kind all fail.
        assertEquals(listOf("click" to "k8"), sent)
    }
}
