/*
 * Checks that confirming a picked photo runs text recognition on it and stages the result. The
 * test writes a real PNG into the cache's media folder and swaps ImportOcr.recognize for a lambda
 * with fixed text. It then opens the picker on that photo, presses OK, and reads both the shared
 * MediaStagingStore.stagedForImport list and the chat. The recognizer and the staging list are
 * both global, so the finally block restores them for later tests.
 */
package app.ui.compose

import android.app.Application
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePickerImportTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The header's «OK» imports the picked photo's text (ImportOcr) into MediaStagingStore; the chat shows it, and a tap takes it. */
    @Test
    fun okStagesThePickedPhotosTextAndTheChatShowsIt() {
        // A 4×4 ARGB bitmap compressed to PNG gives a decodable image, unlike openPickerRoute's
        // default file of three bytes.
        val photo = File(File(app.cacheDir, "media").apply { mkdirs() }, "note.png").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Keeps the real recognizer so it can be put back even when an assertion fails.
        val recognize = ImportOcr.recognize
        ImportOcr.recognize = { "купить хлеб" }
        try {
            val route = openPickerRoute(compose, photo)
            val cells = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
            compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(cells)[0].performTouchInput { longClick() }
            compose.onNodeWithText("OK   1").performClick()
            compose.waitUntil(5_000) { route.value == "chat" }
            // single() also fails unless exactly one entry was staged; that entry must point at
            // the picked file's path.
            assertEquals(photo.path, MediaStagingStore.stagedForImport.single().sourceFile?.path)
            // The chat shows the recognized text after a camera emoji prefix.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("📷 купить хлеб").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("📷 купить хлеб").performClick()
            // Tapping the shown entry takes it out of the staging list, which must then become
            // empty.
            compose.waitUntil(5_000) { MediaStagingStore.stagedForImport.isEmpty() }
        } finally {
            ImportOcr.recognize = recognize
            MediaStagingStore.stagedForImport = emptyList()
        }
    }
}
