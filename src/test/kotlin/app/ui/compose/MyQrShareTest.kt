/*
 * Drives the My QR screen against a scripted invite reply from LocalServer. The first test waits
 * for the share button to be enabled, clicks it, and reads back the chooser intent that
 * Robolectric records. The second test waits only for the QR image. Both tests script
 * "/api/invites/create" before signing in and composing, so the reply is in place when the screen
 * asks for an invite.
 */
package app.ui.compose

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** My QR: «Поделиться» hands the invite link to the system chooser as an invitation (ShareAction kind 0). */
@RunWith(RobolectricTestRunner::class)
class MyQrShareTest : SignedInScreenTest() {
    @Test
    fun theInviteLinkIsSharedAsAnInvitation() {
        LocalServer.replies["/api/invites/create"] = { org.json.JSONObject().put("success", true).put("invite_id", "inv-1") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MyQrScreen(vm) {} }
        // Each poll advances the main looper by 100 ms so posted work, such as the invite
        // request's callback, can run. The button counts as ready only once the enabled assertion
        // stops throwing, for up to 30 s.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); runCatching { compose.onNodeWithText("Поделиться").assertIsEnabled() }.isSuccess }
        compose.onNodeWithText("Поделиться").performScrollTo().performClick()
        // nextStartedActivity takes the intent that Robolectric recorded for a started activity.
        // The chooser wraps the actual share intent, which is read back from EXTRA_INTENT below.
        val chooser = shadowOf(SignedInModel.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Поделиться приглашением", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link's exact form is not pinned down here; any non-blank text passes.
        assertEquals(true, link.isNotBlank())
    }

    /** Job: the invite's QR (AvatarBitmapLoader) shows once the invite is there. */
    @Test
    fun theInvitesQrShows() {
        LocalServer.replies["/api/invites/create"] = { org.json.JSONObject().put("success", true).put("invite_id", "inv-2") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MyQrScreen(vm) {} }
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); runCatching { compose.onNodeWithContentDescription("QR").assertExists() }.isSuccess }
        // Removes the scripted reply from the shared LocalServer map so it does not carry over
        // into tests that run later in the same process.
        LocalServer.replies.remove("/api/invites/create")
    }
}
