/*
 * Checks that chat actions needing runtime permissions record a PendingRequest in
 * MessageDialogs.pendingPermissionRequest instead of opening their UI. It also checks that
 * MessageDialogs.onPermissionsResult(true) then resumes the recorded action. The pending value
 * lives in a state holder outside the composition, so it is reset after each test. Screens render
 * at a fixed phone-sized qualifier with native graphics.
 */
package app.ui.compose

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A chat tap that had to ask for permissions goes on once they are granted (PendingMessageDispatch). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PendingPermissionRequestTest : SignedInScreenTest() {
    @After
    fun clear() {
        // pendingPermissionRequest outlives each test's composition, so a value left by one test
        // would otherwise be seen by the next.
        MessageDialogs.pendingPermissionRequest.value = null
    }

    /** «Видео» without the camera asks for it; the grant then opens the video note's recording panel. */
    @Test
    fun theVideoNoteStartsOnceItsPermissionsAreGranted() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // onFirst is used because more than one node can carry the «Видео» description; with the
        // camera not granted, the tap should only record the request.
        compose.onAllNodesWithContentDescription("Видео").onFirst().performClick()
        compose.waitForIdle()
        assertEquals(PendingRequest.VIDEO_MESSAGE, MessageDialogs.pendingPermissionRequest.value)
        compose.onNodeWithText("Предпросмотр").assertDoesNotExist()
        // The shadow grants both permissions before the result is reported, so the action resumed
        // by onPermissionsResult sees them as held.
        shadowOf(SignedInModel.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        MessageDialogs.onPermissionsResult(true)
        compose.onNodeWithText("Предпросмотр").assertExists()
        assertNull(MessageDialogs.pendingPermissionRequest.value)
    }

    /** The media sheet's «Голос» closes the sheet and, without the microphone, asks for it first (DialogOpenAction). */
    @Test
    fun theMediaSheetsVoiceAsksForTheMicrophone() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Медиатека").performClick()
        compose.onNodeWithText("Голос").performClick()
        compose.waitForIdle()
        assertEquals(PendingRequest.VOICE_MESSAGE, MessageDialogs.pendingPermissionRequest.value)
        compose.onNodeWithText("Показать последние снимки и видео").assertDoesNotExist()
    }
}
