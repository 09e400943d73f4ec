package app.ui.compose

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Issue 27: the chat's quick camera (QuickCameraScreen) and video player (VideoPlayerDialog), opened as a user opens them. */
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
        compose.onNodeWithText("Кадр получит только приложение — без галереи и видео").assertExists()
        compose.onNodeWithContentDescription("Закрыть").performClick()
        compose.onNodeWithText("Кадр получит только приложение — без галереи и видео").assertDoesNotExist()
    }

    @Test
    fun aVideoMessagesPlayButtonOpensThePlayer() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // A video whose file is gone: the player opens and says it could not load it.
        vm.messages.add(Message("m-vid", "", "pk-bob", video = "FILE:/nonexistent/clip.mp4"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onAllNodesWithContentDescription("Смотреть").onFirst().performClick()
        compose.onNodeWithText("Не удалось загрузить видео").assertExists()
    }
}
