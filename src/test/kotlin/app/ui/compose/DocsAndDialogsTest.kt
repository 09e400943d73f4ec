/*
 * Exercises the drive screen, the chat list's folder strip and several dialogs, mostly by
 * composing the "documents" route from ScreenContent inside AnimatedContent. Listings are pushed
 * into the model on the UI thread through onDocumentsLoaded, as the loader would do. Server calls
 * go to LocalServer, whose replies are stubbed per path and removed in finally blocks. Async
 * results are polled with SignedInModel.awaitMain and awaitText.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import app.util.loadDocFavorites
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The drive (documents route), the chat list's folder strip and the add-friend dialog, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class DocsAndDialogsTest : SignedInScreenTest() {
    @Test
    fun documentsRouteShowsTheDriveWithItsFoldersAndFiles() {
        val vm = SignedInModel.signedIn(store)
        // ScreenContent returns the route's composable; its target state already holds
        // "documents".
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        // The route is invoked with the AnimatedContent scope, the "documents" target, the current
        // composer and 0 as its changed flags.
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        // As the load closure hands the listing over.
        compose.runOnUiThread {
            // The time is in seconds as a Double, and the document sits in folder "/Работа". The
            // same list is passed as both the listing and the third argument.
            val doc = GarrotecDocument("d1", "report.pdf", 2048, "application/pdf", System.currentTimeMillis() / 1000.0, "/Работа", "me", true)
            vm.onDocumentsLoaded(listOf(doc), listOf("/Работа"), listOf(doc))
        }
        compose.onNodeWithText("Документы").assertExists()
        compose.onNodeWithText("report.pdf").assertExists()
        // The folder tile shows the name without its leading slash, followed by its count of
        // documents: one here.
        compose.onNodeWithText("Работа · 1").assertExists()
        // Tapping «Новая папка» opens a dialog whose «Создать» button is checked next.
        compose.onNodeWithContentDescription("Новая папка").performClick()
        compose.onNodeWithText("Создать").assertExists()
    }

    @Test
    fun anUploadShowsInTheUploadsPanelWhileItRuns() {
        val vm = SignedInModel.signedIn(store)
        // A fixed 32-byte key (bytes 0 to 31) is saved, so the upload has a drive key to use. The
        // finally block clears cachedKey again.
        app.util.DriveKeyStore.saveDriveKey(SignedInModel.app, ByteArray(32) { it.toByte() })
        val release = java.util.concurrent.CountDownLatch(1)
        // The stubbed upload reply blocks on the latch for up to 30 s, which keeps the upload
        // running while the panel is checked.
        LocalServer.replies["/api/doc/upload"] = { release.await(30, java.util.concurrent.TimeUnit.SECONDS); org.json.JSONObject().put("success", true).put("doc_id", "d-up") }
        try {
            val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
            compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
            // The size handed to uploadDocumentStream is the UTF-8 byte count, not the number of
            // characters.
            val bytes = "черновик".toByteArray()
            var done = false
            // What the drive's picker hands over for a picked file.
            compose.runOnUiThread { vm.uploadDocumentStream({ bytes.inputStream() }, bytes.size.toLong(), "Черновик.pdf", "/", "application/pdf") { _, _ -> done = true } }
            // While the server reply is held back, the file's name must appear in the uploads
            // panel.
            SignedInModel.awaitText(compose, "Черновик.pdf")
            release.countDown()
            // Releasing the latch lets the reply through. The completion callback sets done, and
            // the panel must then drop the name within 20 s.
            SignedInModel.awaitMain { done }
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Черновик.pdf")).fetchSemanticsNodes().isEmpty() }
        } finally {
            // The latch is counted down again so a failed assertion never leaves the server
            // handler waiting out its 30 s.
            release.countDown()
            LocalServer.replies.remove("/api/doc/upload")
            app.util.DriveKeyStore.cachedKey = null
        }
    }

    @Test
    fun thePlainSharedBannerEncryptsFromItsDialog() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        // The banner count is set only after docsLoading turns false, i.e. once the route's first
        // load has finished.
        SignedInModel.awaitMain { !vm.docsLoading }
        compose.runOnUiThread { vm.docsPlainShared = 1 }
        // The flow taps «Понятно» and then «Зашифровать». It passes once no «Зашифровать» node is
        // left on screen.
        compose.onNodeWithText("Понятно").performClick()
        compose.onNodeWithText("Зашифровать").performClick()
        compose.onNodeWithText("Зашифровать").assertDoesNotExist()
    }

    @Test
    fun theSelectionMenuMarksTheSelectedDocumentAsFavourite() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        compose.runOnUiThread {
            val doc = GarrotecDocument("d2", "plan.txt", 10, "text/plain", System.currentTimeMillis() / 1000.0, "", "me", true)
            vm.onDocumentsLoaded(listOf(doc), emptyList(), listOf(doc))
        }
        // A long press selects the row, which brings up the selection bar with its «Ещё» menu.
        compose.onNodeWithText("plan.txt").performTouchInput { longClick() }
        compose.onAllNodesWithContentDescription("Ещё").onFirst().performClick()
        // The menu entry, not the row's star (which carries the same words as its description).
        compose.onNode(hasText("Избранное") and !hasContentDescription("Избранное")).performClick()
        compose.waitForIdle()
        // The favourite is checked in the stored favourites that loadDocFavorites reads back, not
        // only on screen.
        assertEquals(true, "d2" in loadDocFavorites(SignedInModel.app))
    }

    @Test
    fun theSelectionBarsDeleteAsksToDeleteTheSelectedDocument() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        compose.runOnUiThread {
            val doc = GarrotecDocument("d3", "notes.txt", 10, "text/plain", System.currentTimeMillis() / 1000.0, "", "me", true)
            vm.onDocumentsLoaded(listOf(doc), emptyList(), listOf(doc))
        }
        compose.onNodeWithText("notes.txt").performTouchInput { longClick() }
        // The bar's delete (above the rows, whose swipe actions carry the same description).
        compose.onAllNodesWithContentDescription("Удалить").onFirst().performClick()
        // The confirmation names the count of selected files, which is one here.
        compose.onNodeWithText("Удалить 1 файл?").assertExists()
    }

    @Test
    fun aPickedDocumentThatCantBeReadSaysSo() {
        val vm = SignedInModel.signedIn(store)
        // Registers UnreadableDocs under the authority "unreadable.docs", so the content URI below
        // resolves to it.
        org.robolectric.Robolectric.setupContentProvider(UnreadableDocs::class.java, "unreadable.docs")
        // What the drive's picker hands over when the picked file's provider refuses to describe it.
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            uploadUriLambda(SignedInModel.app, android.net.Uri.parse("content://unreadable.docs/1"), vm)
        }
        // awaitMain polls until the error toast appears. Because the provider throws on getType
        // and returns no cursor, the pick fails.
        SignedInModel.awaitMain { vm.toast == "Ошибка выбора документа" }
        assertEquals("Ошибка выбора документа", vm.toast)
    }

    @Test
    fun theSortMenuPutsTheOldestDocumentFirst() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        val now = System.currentTimeMillis() / 1000.0
        compose.runOnUiThread {
            // old.txt is 86400 s (one day) older than new.txt, and both are in the root folder.
            val docs = listOf(GarrotecDocument("d5", "new.txt", 10, "text/plain", now, "", "me", true),
                GarrotecDocument("d6", "old.txt", 10, "text/plain", now - 86400, "", "me", true))
            vm.onDocumentsLoaded(docs, emptyList(), docs)
        }
        // top compares the rows' top edges in root coordinates; a smaller value means higher on
        // screen.
        fun top(name: String) = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top
        // With the default order, the newer file comes first.
        assertTrue(top("new.txt") < top("old.txt"))
        compose.onNodeWithContentDescription("Сортировка").performClick()
        compose.onNodeWithText("Сначала старые").performClick()
        compose.waitForIdle()
        // After «Сначала старые», the one-day-older file must move above the newer one.
        assertTrue(top("old.txt") < top("new.txt"))
    }

    // The chat list shows its folder strip once there is a chat (with none, its empty state).
    private fun signedInWithAChat() = SignedInModel.signedIn(store.also {
        // The friends reply is stubbed before signing in, so the first friends fetch returns Bob.
        // The also-block then waits until exactly one friend is loaded.
        LocalServer.replies["/api/friends"] = { org.json.JSONObject().put("success", true).put("friends", org.json.JSONArray().put(org.json.JSONObject().put("public_key", "pk-bob").put("username", "bob"))) }
    }).also { vm -> SignedInModel.awaitMain { vm.friends.size == 1 } }

    @Test
    fun aFolderCreatedFromTheStripShowsInIt() {
        val vm = signedInWithAChat()
        // All five trailing arguments are null, and the lambdas do nothing.
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        // Both folder tests tap «Позже» first, then wait for «Папка» to appear before using the
        // strip.
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitText(compose, "Папка")
        compose.onNodeWithText("Папка").performClick()
        compose.onNodeWithText("Название папки").performTextInput("Семья")
        // «Готово» creates the folder under the typed name, which must then show in the strip.
        compose.onNodeWithText("Готово").performClick()
        compose.onNodeWithText("Семья").assertExists()
    }

    @Test
    fun aFolderRenamedInItsEditDialogShowsInTheStrip() {
        val vm = signedInWithAChat()
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitText(compose, "Папка")
        compose.onNodeWithText("Папка").performClick()
        compose.onNodeWithText("Название папки").performTextInput("Семья")
        compose.onNodeWithText("Готово").performClick()
        // A long press on the new folder opens its edit dialog. «Внутри пока никого» shows because
        // no chat has been put in it.
        compose.onNodeWithText("Семья").performTouchInput { longClick() }
        compose.onNodeWithText("Внутри пока никого").assertExists()
        // onNode needs a single editable node, so the dialog's name field must be the only one
        // composed.
        compose.onNode(hasSetTextAction()).performTextReplacement("Работа")
        compose.onNodeWithText("Сохранить").performClick()
        compose.onNodeWithText("Работа").assertExists()
    }

    @Test
    fun theAddFriendDialogSendsTheKeyThroughTheModel() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AddFriendDialog(vm) {} }
        compose.onNode(hasSetTextAction()).performTextInput("pk-dave")
        // «Публичный ключ» is looked up as text on screen while the field holds "pk-dave".
        compose.onNodeWithText("Публичный ключ").assertExists()
        compose.onNodeWithText("Добавить").performClick()
        // lastBody is null until the add request arrives, hence the safe calls inside the poll.
        // The assertion then reads the body for certain.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/friends/add")?.toString()?.contains("pk-dave") == true }
        assertEquals(true, LocalServer.lastBody("/api/friends/add").toString().contains("pk-dave"))
    }

    @Test
    fun theMessageFragmentDialogCopiesItsSelectionAndCloses() {
        var closed = false
        // The lambda passed last is the close callback, and it records that it was called.
        compose.setContent { app.ui.dialogs.SafetyCenterButtons("раз два") { closed = true } }
        // "раз два" counts 7 characters, including the space.
        compose.onNodeWithText("7 символов").assertExists()
        compose.onNodeWithContentDescription("Копировать цитату").performClick()
        // The clipboard is read from the application context after the copy. Its first item must
        // hold the quote.
        val clip = SignedInModel.app.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip
        assertEquals(true, clip!!.getItemAt(0).text.contains("раз два"))
        assertEquals(true, closed)
    }

    @Test
    fun theDeviceCheckRescanButtonRescansAndIsOffWhileACheckRuns() {
        var rescans = 0
        // MonitorState is kept in a state object, so assigning state.value recomposes the dialog
        // with the new value.
        val state = androidx.compose.runtime.mutableStateOf(app.attachment.MonitorState())
        compose.setContent { deviceCheckDialog(state.value, onRescan = { rescans++ }, onDismiss = {}) }
        // With the default state the button is enabled, and each tap calls onRescan once.
        compose.onNodeWithText("Проверить снова").performClick()
        assertEquals(1, rescans)
        // Setting checking to true must disable «Проверить снова».
        state.value = app.attachment.MonitorState(checking = true)
        compose.onNodeWithText("Проверить снова").assertIsNotEnabled()
    }

    @Test
    fun theLoginFormOpensTheRecoveryCodeDialogWhichLeadsToTheOtherDeviceOne() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { LoginScreen(vm, {}, {}) }
        // performScrollTo brings the entry into view within the scrolling form before it is
        // clicked.
        compose.onNodeWithText("Войти кодом восстановления").performScrollTo().performClick()
        compose.onNodeWithText("Код восстановления").assertExists()
        compose.onNodeWithText("Войти с другого своего устройства").performScrollTo().performClick()
        // Moving on to the other-device dialog must close the recovery-code one.
        compose.onNodeWithText("Код восстановления").assertDoesNotExist()
    }
}

/** A document provider that refuses every question about its files. */
class UnreadableDocs : android.content.ContentProvider() {
    /**
     * onCreate returns true, so the provider is created normally, and the failure comes only from
     * its queries.
     */
    override fun onCreate() = true
    /**
     * getType throws SecurityException, which gives the failing pick that
     * aPickedDocumentThatCantBeReadSaysSo needs.
     */
    override fun getType(uri: android.net.Uri): String = throw SecurityException("refused")
    /**
     * query returns null, so no cursor can describe the file's name or size.
     */
    override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): android.database.Cursor? = null
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
    override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 0
    /**
     * Writes are ignored: insert returns null, and delete and update report 0 rows.
     */
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
}
