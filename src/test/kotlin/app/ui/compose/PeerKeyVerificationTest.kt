package app.ui.compose

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import app.attachment.CryptoManager
import app.attachment.KeyStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * A contact's key is checked from their public profile (PeerKeyVerificationDialog): the key is
 * resolved and shown as checked, «Готово» closes the check; a key the server does not have is reported in
 * the status line.
 */
@RunWith(RobolectricTestRunner::class)
class PeerKeyVerificationTest : SignedInScreenTest() {
    @Test
    fun theContactsResolvedKeyIsShownCheckedAndDoneClosesTheCheck() {
        val vm = SignedInModel.signedIn(store)
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        compose.setContent { ProfileComponents.showPublicProfile(vm, "pk-bob", "Боб", true, "", {}, {}) }
        SignedInModel.awaitText(compose, "Сверить ключ с собеседником")
        // The button sits below the dialog's fold: its click action, not a tap at its place.
        compose.onNodeWithText("Сверить ключ с собеседником").performSemanticsAction(SemanticsActions.OnClick)
        // The key is resolved and recorded as the contact's known key, which the check then shows as checked.
        SignedInModel.awaitText(compose, "✓ Ключ проверен")
        assertEquals(KeyStatus.VERIFIED, vm.keyStatus("pk-bob"))
        compose.onNodeWithText("Готово").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        compose.onNodeWithText("Проверка ключа").assertDoesNotExist()
    }

    @Test
    fun aKeyTheServerLacksIsReportedInTheStatusLine() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/crypto/get"] = { JSONObject().put("success", false) }
        compose.setContent { PeerKeyVerificationDialog(vm, "pk-nobody", "Никто", "Я", {}, {}) }
        SignedInModel.awaitText(compose, "E2EE-ключ пользователя не опубликован. Попросите его открыть Garrotec и обновить ключ.")
        compose.onNodeWithText("У собеседника нет E2EE-ключа").assertExists()
        LocalServer.replies.remove("/api/crypto/get")
    }
}
