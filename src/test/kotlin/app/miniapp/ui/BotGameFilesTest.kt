/*
 * Drives a bot page's request for .pak files through the Compose picker from
 * rememberBotGameFilePicker. Each test wraps the picker's callback in FileChooserChromeClient and
 * calls onShowFileChooser with hand-built FileChooserParams, as a WebView would. A question dialog
 * appears first. Cancel must answer the page's ValueCallback once, with null. Confirm must close
 * the dialog and start the system document picker filtered to pak files.
 */
package app.miniapp.ui

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import java.io.File

/** A bot program's page asks for its .pak files: the picker asks first, and a refusal answers the page with nothing. */
@RunWith(RobolectricTestRunner::class)
class BotGameFilesTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun thePakRequestAsksFirstAndCancelAnswersNothing() {
        val session = BotWebAppSession("pk-bot", "Квейк", "", "https://app.invalid/index.html", File("bundle"))
        // lateinit because the chooser only exists once the first composition has assigned it.
        lateinit var chooser: (Any?, Any?) -> Unit
        compose.setContent { chooser = rememberBotGameFilePicker(session) }
        compose.waitForIdle()
        val answers = mutableListOf<Array<Uri>?>()
        // Stub params: multiple files, and an accept type written with spaces and in upper case,
        // yet the dialog still has to name PAK files.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf(" .PAK ")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = null
        }
        val page = WebView(SignedInModel.app).apply { loadUrl("https://app.invalid/index.html") }
        // Calls on the UI thread once composition has settled, as WebView calls its chrome client.
        val shown = compose.runOnIdle {
            FileChooserChromeClient(chooser).onShowFileChooser(page, ValueCallback<Array<Uri>?> { answers.add(it) }, params)
        }
        // Returning true means the chooser has taken the callback and must answer it.
        assertTrue(shown)
        compose.onNodeWithText("Квейк получит доступ только к выбранным вами PAK-файлам", substring = true).assertExists()
        compose.onNodeWithText("Отмена").performClick()
        compose.waitForIdle()
        // Exactly one null answer. A WebView expects every callback it hands out to be answered,
        // with null for a refusal.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }

    /** «Выбрать файлы» (ComposeContent kind 0) closes the question and opens the system picker for pak files. */
    @Test
    fun theConfirmOpensTheSystemPickerForPakFiles() {
        val session = BotWebAppSession("pk-bot", "Квейк", "", "https://app.invalid/index.html", File("bundle"))
        lateinit var chooser: (Any?, Any?) -> Unit
        compose.setContent { chooser = rememberBotGameFilePicker(session) }
        compose.waitForIdle()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf(".pak")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = null
        }
        val page = WebView(SignedInModel.app).apply { loadUrl("https://app.invalid/index.html") }
        // The page's answer is ignored here; only the intent that is started matters.
        compose.runOnIdle { FileChooserChromeClient(chooser).onShowFileChooser(page, ValueCallback<Array<Uri>?> {}, params) }
        compose.onNodeWithText("Выбрать файлы").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Выбрать файлы").assertDoesNotExist()
        // Robolectric's shadow records the intent started from the application context.
        val picker = shadowOf(SignedInModel.app).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // The MIME filter must include application/x-pak.
        assertTrue(picker.getStringArrayExtra(android.content.Intent.EXTRA_MIME_TYPES)!!.contains("application/x-pak"))
    }
}
