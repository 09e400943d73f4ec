/*
 * Opens the chat's media surfaces with the same taps a user makes and checks what appears or what
 * is sent. It covers the quick camera opened from the attachment sheet, the camera's video button
 * handing off to the file picker, and the player opened from a video message. The player is tried
 * with a missing local file and with a file fetched through a signed address. MediaQueueSheet is
 * drawn on its own, with lambdas that capture what it sends, to test its add and remove paths.
 * Routes stubbed on the shared LocalServer are removed again in a finally block.
 */
package app.ui.compose

import android.Manifest
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The chat's quick camera (QuickCameraScreen), video player (VideoPlayerDialog) and media queue (MediaQueueSheet), opened as a user opens them. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatMediaDialogsTest : SignedInScreenTest() {
    @Test
    fun theAttachmentSheetsPhotoOpensTheQuickCameraAndItsCrossClosesIt() {
        shadowOf(SignedInModel.app).grantPermissions(Manifest.permission.CAMERA)
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Фото").performClick()
        // The hint line is how the test recognises the open quick camera; its absence after
        // «Закрыть» shows the camera closed.
        compose.onNodeWithText("Снять → смахнуть вверх → отправить").assertExists()
        compose.onNodeWithContentDescription("Закрыть").performClick()
        compose.onNodeWithText("Снять → смахнуть вверх → отправить").assertDoesNotExist()
    }

    @Test
    fun theQuickCamerasVideoButtonShowsForTheChatAndOpensTheFilePicker() {
        shadowOf(SignedInModel.app).grantPermissions(Manifest.permission.CAMERA)
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // ChatScreen's first callback bumps this counter. A value of 1 shows that the video button
        // called it exactly once.
        var pickerOpened = 0
        compose.setContent { ChatScreen(vm, { pickerOpened++ }, {}, {}) }
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Фото").performClick()
        // The chat opens the camera with video enabled: the video button stands left of the shutter.
        compose.onNode(hasContentDescription("Видео") and hasAnyAncestor(isDialog())).performClick()
        compose.runOnIdle { assertEquals(1, pickerOpened) }
        // The hint is gone, so handing off to the picker also closed the camera.
        compose.onNodeWithText("Снять → смахнуть вверх → отправить").assertDoesNotExist()
    }

    @Test
    fun aTappedVideoMessageOpensThePlayer() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // A video whose file is gone: the player opens and says it could not load it.
        val video = Message("m-vid", "", "pk-bob", video = "FILE:/nonexistent/clip.mp4", timestamp = "12:34")
        vm.messages.add(video)
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // The video's poster box, which carries the message's time pill.
        compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText(ChatFormatter.formatTimeOfDay(video.timestamp))), useUnmergedTree = true).onLast().performClick()
        compose.onNodeWithText("Не удалось загрузить видео").assertExists()
    }

    @Test
    fun aTappedVideoKnownByIdIsLoadedThroughTheViewModelAndOpensThePlayer() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // The server signs the video's address and serves its file: the bubble loads it and opens the player on it.
        LocalServer.replies["/api/media/sign"] = { JSONObject().put("success", true).put("url", LocalServer.baseUrl + "/api/video/v-77.mp4") }
        // The reply is JSON, not video, so the test checks only that the fetch was made and that a
        // dialog opened, not that anything played.
        LocalServer.replies["/api/video/v-77.mp4"] = { JSONObject().put("not", "a video") }
        try {
            val video = Message("m-vid2", "", "pk-bob", videoId = "v-77", timestamp = "12:35")
            vm.messages.add(video)
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText(ChatFormatter.formatTimeOfDay(video.timestamp))), useUnmergedTree = true).onLast().performClick()
            // Loading goes through the server, so the test polls up to 10 seconds for any dialog
            // instead of asserting at once.
            compose.waitUntil(10_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }
            assertTrue(LocalServer.requests.any { it.first == "/api/video/v-77.mp4" })
        } finally {
            // The stubs live on the shared LocalServer, so they are removed even when an assertion
            // fails.
            LocalServer.replies.remove("/api/media/sign")
            LocalServer.replies.remove("/api/video/v-77.mp4")
        }
    }

    @Test
    fun aPhotoAddedWhileTheQueueIsOpenIsShownAndSent() {
        // Held in state so the sheet redraws when its add callback appends /b.jpg.
        val items = androidx.compose.runtime.mutableStateOf(listOf("/a.jpg"))
        var sent: List<String>? = null
        // The second argument is the add callback and the fourth is the send callback, which
        // stores the list it receives; the other arguments do nothing.
        compose.setContent { MediaQueueSheet(items.value, { items.value = items.value + "/b.jpg" }, {}, { uris, _ -> sent = uris }, {}) }
        compose.onNodeWithText("📷 Фото").performClick()
        // The label is matched as a substring, so any text besides «Отправить» on the button does
        // not break the lookup.
        compose.onNodeWithText("Отправить", substring = true).performClick()
        compose.runOnIdle { assertEquals(listOf("/a.jpg", "/b.jpg"), sent) }
    }

    @Test
    fun aMediaRemovedFromTheQueueIsNotSent() {
        var sent: List<String>? = null
        compose.setContent { MediaQueueSheet(listOf("/a.jpg", "/b.jpg"), {}, {}, { uris, _ -> sent = uris }, {}) }
        // The tile's cross (the button inside the tile) takes /a.jpg off the queue.
        compose.onAllNodes(hasClickAction() and hasParent(hasClickAction())).onFirst().performClick()
        compose.onNodeWithText("Отправить", substring = true).performClick()
        // Only /b.jpg is left, so the removed item was not sent.
        compose.runOnIdle { assertEquals(listOf("/b.jpg"), sent) }
    }
}
