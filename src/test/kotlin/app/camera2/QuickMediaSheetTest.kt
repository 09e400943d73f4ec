/*
 * Renders QuickMediaSheet with no-op callbacks, except the one a test checks, and tests how media
 * permission and its actions change the sheet. Permissions are granted through the Robolectric
 * shadow of the application, and the fake media provider is registered, both before show() sets
 * the content, so they are in place when the sheet is first composed.
 */
package app.camera2

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The quick media sheet asks for media access only when none is granted, and its document action opens the document picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickMediaSheetTest {
    private val compose = createComposeRule()
    /**
     * A getter, so each use asks for the current test's application instead of holding one
     * captured at construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * The defaults let each test pass only the callback it checks.
     */
    private fun show(onOpen: (RecentMedia) -> Unit = {}, onDocument: () -> Unit = {}) = compose.setContent {
        QuickMediaSheet(onDismiss = {}, onCamera = {}, onGallery = {}, onOpen = onOpen, onSendNow = {}, onDocument = onDocument, onVoice = {}, onMusic = {})
    }

    /** The device's media store with one 5-second video. */
    class OneVideo : android.content.ContentProvider() {
        /**
         * Returning true reports the provider as loaded, so queries reach it.
         */
        override fun onCreate() = true
        /**
         * Answers every query with a cursor over the caller's projection, but only URIs containing
         * "video" get a row, so image queries come back empty and the sheet sees one item. The
         * row's three values fill the projection in order; 5000 matches the 5-second video the
         * tile labels ▶ 0:05.
         */
        override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            android.database.MatrixCursor(p).apply { if ("video" in uri.toString()) addRow(arrayOf<Any>(7L, 100L, 5000L)) }
        override fun getType(uri: android.net.Uri): String? = null
        override fun insert(uri: android.net.Uri, v: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun tappingARecentVideoOpensIt() {
        // "media" is the MediaStore authority, so the sheet's media queries reach OneVideo.
        org.robolectric.Robolectric.setupContentProvider(OneVideo::class.java, "media")
        // Partial access is enough here for the sheet to list recents.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val opened = mutableListOf<RecentMedia>()
        show(onOpen = { opened += it })
        compose.onNodeWithText("▶ 0:05").performClick()
        // single() also fails if the tap opened nothing or more than one item.
        assertTrue(opened.single().isVideo)
    }

    @Test
    fun noAccessShowsThePrompt() {
        // No permission is granted in this test, so the sheet has no media access.
        show()
        compose.onNodeWithText("Показать последние снимки и видео").assertExists()
    }

    @Test
    fun partialAccessHidesThePromptAndDocumentOpensThePicker() {
        // Android 14 partial access: the user picked some photos only.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        var documents = 0
        show(onDocument = { documents++ })
        // Seeing Камера proves the sheet rendered, so the missing prompt below is not just an
        // empty screen.
        compose.onNodeWithText("Камера").assertExists()
        compose.onNodeWithText("Показать последние снимки и видео").assertDoesNotExist()
        compose.onNodeWithText("Документ").performClick()
        assertTrue(documents == 1)
    }
}
