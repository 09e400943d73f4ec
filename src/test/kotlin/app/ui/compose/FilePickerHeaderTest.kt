package app.ui.compose

import android.Manifest
import android.app.Application
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
class FilePickerHeaderTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The picker's header (FilePickerContent2): a tab tap clears the selection (StateResetAction kind 1); its OK runs the import and closes the picker. */
    @Test
    fun aTabTapClearsTheSelectionAndOkClosesThePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        Robolectric.setupContentProvider(OnePhotoMediaStore::class.java, "media")
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://media/external/images/media/7"), byteArrayOf(1, 2, 3).inputStream())
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val route = androidx.compose.runtime.mutableStateOf("file_picker")
        compose.setContent { AppContentLambda(vm, route, 0)() }
        val cells = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        compose.onNodeWithText("Медиафайлы").assertExists()
        compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells)[0].performTouchInput { longClick() }
        compose.onNodeWithText("OK   1").assertExists()
        compose.onNodeWithText("Фото").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("1 выбрано").fetchSemanticsNodes().isEmpty() }
        compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells)[0].performTouchInput { longClick() }
        compose.onNodeWithText("OK   1").performClick()
        compose.waitUntil(5_000) { route.value == "chat" }
    }
}
