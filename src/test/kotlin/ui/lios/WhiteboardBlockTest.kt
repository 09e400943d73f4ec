/*
 * Checks that the shared whiteboard block shows who is on the board and reports a drawn stroke to
 * the app. A board with one stroke and one peer is rendered for a session whose service is a
 * recording Messenger. A swipe over the root should turn into exactly one "draw" message for board
 * b1. Its value starts with the board's colour and width.
 */
package ui.lios

import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import lios.AppCapability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Lios app's shared whiteboard block shows who is on it, and a stroke drawn on it goes to the app as "draw". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WhiteboardBlockTest {
    private val compose = createComposeRule()
    private val ctx get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // Registers ComponentActivity with Robolectric's package manager before the compose
            // rule runs, because the rule launches that activity and the plain Application config
            // declares none. RuleChain makes this resource the outer rule, so it runs first.
            shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun aStrokeOnTheBoardIsSentAsDraw() {
        lios.LiosRuntime.init(ctx)
        val manifest = lios.LappManifest("board.app", "Доска", "1.0", "garrotec-1", "", "🖍", emptyList<AppCapability>(),
            lios.PermissionLevel.EPHEMERAL, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val session = lios.AppSession(lios.LiosApp(manifest, false, true, false, "", lios.PermissionLevel.EPHEMERAL, emptySet()), 0, null)
        val sent = mutableListOf<Triple<String?, String?, String?>>()
        // The session's service is a Messenger on the main looper. Its handler records each
        // message's kind, id and value in sent and returns true to mark the message handled.
        session.service = Messenger(Handler(Looper.getMainLooper()) { msg ->
            sent += Triple(msg.data.getString("kind"), msg.data.getString("id"), msg.data.getString("value")); true
        })
        // Board b1 has colour 0x33d6ff, width 4, one stroke s1 and one peer "Аня". The peer's name
        // must appear as text.
        val board = lios.Board("b1", 0x33d6ff, 4, listOf(lios.Stroke("s1", 0xff0000, 3, listOf(100 to 100, 400 to 400))),
            listOf(lios.Peer("Аня", false, false, "", false)))
        compose.setContent { renderBlock(board, emptyMap(), lios.FieldCollector(), session, lios.LiosRuntime.deviceClass()) }
        compose.onNodeWithText("Аня").assertExists()
        // Swipes from (20, 20) to 60% of the root's width at y 120 over 300 ms, which draws one
        // stroke across the board.
        compose.onRoot().performTouchInput { swipe(Offset(20f, 20f), Offset(width * 0.6f, 120f), 300) }
        compose.waitForIdle()
        // Messages sent to the main-looper handler wait in the queue. Idling the shadow looper
        // delivers them, so sent is filled before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sent.size)
        assertEquals("draw" to "b1", sent[0].first to sent[0].second)
        // The value begins with the board's colour in hex and its width, joined by "|" (for
        // example "33d6ff|4|"). The stroke's points follow after that prefix.
        assertTrue(sent[0].third!!.startsWith("33d6ff|4|"))
    }
}
