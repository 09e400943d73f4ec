package app.call.ui

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.link.AppState
import app.link.TransferManager
import app.sync.EntryKind
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.start.DeviceApprovalTest
import su.garrotec.viewmodel.SignedInModel

/**
 * The chat attach sheet's «Компьютер»: the media library shared with the computer (deviceMediaDialog,
 * DeviceMediaDialogContent) lists what the library holds; its «Закрыть» runs the dismiss it was given.
 * Drawn by its restart lambda (ComposableRouter kind 0), as a recomposition would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceMediaDialogTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theLibraryListsItsFilesAndCloses() {
        // The library's store reads this phone's link key: Robolectric has no Keystore, DeviceApprovalTest's stands in.
        java.security.Security.removeProvider("AndroidKeyStore")
        java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1", "test") {
            init { put("KeyStore.AndroidKeyStore", DeviceApprovalTest.FakeKeyStore::class.java.name); put("KeyPairGenerator.EC", DeviceApprovalTest.FakeKeyGen::class.java.name) }
        })
        AppState.attach(app)
        TransferManager.init(app)
        TransferManager.getClient().addMedia(EntryKind.FILE, "заметки.txt", "text/plain", "привет".toByteArray())
        var closed = false
        compose.setContent { (ComposableRouter(0, 0) { closed = true } as (Composer, Int) -> Unit)(currentComposer, 0) }
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("заметки.txt").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Медиатека и документы").assertExists()
        compose.onNodeWithText("Закрыть").performClick()
        assertTrue(closed)
        java.security.Security.removeProvider("AndroidKeyStore")
    }
}
