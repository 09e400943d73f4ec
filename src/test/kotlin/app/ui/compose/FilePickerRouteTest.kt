package app.ui.compose

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import su.garrotec.start.MediaFolderStore
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/**
 * Opens the file_picker route of the app's content over the media store of [photo]'s folder (the start command's
 * MediaFolderStore), with the media permissions granted; gives the route.
 */
fun openPickerRoute(
    compose: ComposeContentTestRule,
    photo: File = File(Files.createTempDirectory("media").toFile(), "sea.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) },
): MutableState<String> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    MediaFolderStore.play(app, photo.parentFile!!)
    val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
    val route = mutableStateOf("file_picker")
    compose.setContent { AppContentLambda(vm, route, 0)() }
    return route
}

@RunWith(RobolectricTestRunner::class)
class FilePickerRouteTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The file_picker route shows GarrotecFilePicker: a long press picks a photo, its pieces count it and send it, and the route returns to the chat. */
    @Test
    fun thePickerRoutePicksAndSendsAPhoto() {
        val route = openPickerRoute(compose)
        compose.onNodeWithText("Видео").assertExists()
        compose.waitUntil(5_000) { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))[0].performTouchInput { longClick() }
        compose.onNodeWithText("1 выбрано").assertExists()
        compose.onNodeWithText("Отправить 1 файл").performClick()
        compose.waitUntil(5_000) { route.value == "chat" }
        assertEquals(0, compose.onAllNodesWithText("1 выбрано").fetchSemanticsNodes().size)
    }

    /** A photo swiped far enough to the left is sent at once (the cell's HorizontalDragHandler), and the route returns to the chat. */
    @Test
    fun aPhotoSwipedLeftIsSent() {
        val route = openPickerRoute(compose)
        val cells = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells)[0].performTouchInput { swipeLeft(startX = right - 1f, endX = right - 400f) }
        compose.waitUntil(5_000) { route.value == "chat" }
    }
}
