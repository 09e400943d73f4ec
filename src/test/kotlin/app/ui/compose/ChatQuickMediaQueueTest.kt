/*
 * Exercises the chat's media sheet in two ways. In the first, selecting a recent video in
 * «Медиатека» and sending it opens the queue with one file. In the second, an attachment action
 * set on the view model opens the sheet, and the action is then cleared. The first test backs the
 * media authority with QuickMediaSheetTest.OneVideo and grants READ_MEDIA_VISUAL_USER_SELECTED,
 * then denies it again in finally.
 */
package app.ui.compose

import android.Manifest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The chat's quick media sheet: recent media picked together join the send queue (loadChannelMedia). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatQuickMediaQueueTest : SignedInScreenTest() {
    @Test
    fun pickedRecentMediaOpenTheQueue() {
        // OneVideo is registered under the authority "media", so the sheet's recent-media query is
        // answered by it.
        Robolectric.setupContentProvider(app.camera2.QuickMediaSheetTest.OneVideo::class.java, "media")
        shadowOf(SignedInModel.app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        try {
            val vm = SignedInModel.signedIn(store)
            vm.openChat("pk-bob", "bob")
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            compose.onNodeWithContentDescription("Вложение").performClick()
            compose.onNodeWithText("Медиатека").performClick()
            // The thumbnail (its label merged into it): the round mark at its top end selects it.
            compose.onNodeWithText("▶ 0:05").performTouchInput { click(Offset(width - 18.dp.toPx(), 18.dp.toPx())) }
            compose.onNodeWithText("Отправить выбранное: 1").performClick()
            // runCatching turns a failing assertExists into false, so awaitMain keeps polling
            // until «Медиафайлы» appears.
            SignedInModel.awaitMain { runCatching { compose.onNodeWithText("Медиафайлы").assertExists() }.isSuccess }
            // «1 файл» matches the single video selected above.
            compose.onNodeWithText("1 файл").assertExists()
        } finally {
            // The grant sits on the shared shadow application, so it is taken back even when an
            // assertion fails.
            shadowOf(SignedInModel.app).denyPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        }
    }

    @Test
    fun externalSheetActionOpensTheMediaSheet() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // An attachment action handed to the open chat runs once (AttachmentActionHandler) and is consumed.
        compose.runOnIdle { vm.externalAttachmentAction = "sheet" }
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithText("Галерея").assertExists() }.isSuccess }
        // An empty string is the value left once the handler has consumed the action.
        compose.runOnIdle { org.junit.Assert.assertEquals("", vm.externalAttachmentAction) }
    }
}
