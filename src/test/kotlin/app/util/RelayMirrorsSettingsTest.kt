/*
 * Renders the server mirror settings over a signed-in view model's API and types an address into
 * the one text field. An address the build does not allow must be refused with a message, and the
 * server list must stay equal to the one read before. An allowed address must be written to a
 * preferences file under list_json. Afterwards it is removed from the API and the file is cleared,
 * so later tests start without it.
 */
package app.util

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * The settings' server mirror panel (RelayMirrorsSettings) is its piece RelayMirrorsContent: the
 * panel, and an address the build does not allow refused by the add button (MirrorActionCallback).
 */
@RunWith(RobolectricTestRunner::class)
class RelayMirrorsSettingsTest : SignedInScreenTest() {
    @Test
    fun anAddressTheBuildDoesNotAllowIsRefused() {
        val vm = SignedInModel.signedIn(store)
        val before = vm.api.getServerList()
        compose.setContent { RelayMirrorsSettings(vm.api) }
        // Waiting for the panel heading ensures the field exists before text is typed into it.
        SignedInModel.awaitText(compose, "Запасные адреса сервера")

        // onNode fails if more than one node has a set-text action, so the panel must hold a
        // single field.
        compose.onNode(hasSetTextAction()).performTextInput("https://mirror.invalid/api")
        compose.onNodeWithText("Добавить зеркало").performClick()
        SignedInModel.awaitText(compose, "Адрес не разрешён конфигурацией этой сборки. Данные аккаунта туда не отправлены.")
        assertEquals(before, vm.api.getServerList())
    }

    /** An allowed address is added and saved by saveAddressAction (through MirrorsSaver). */
    @Test
    fun anAllowedMirrorIsAddedAndSaved() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { RelayMirrorsSettings(vm.api) }
        SignedInModel.awaitText(compose, "Запасные адреса сервера")

        compose.onNode(hasSetTextAction()).performTextInput("https://server.example/backend")
        compose.onNodeWithText("Добавить зеркало").performClick()
        SignedInModel.awaitText(compose, "Зеркало добавлено")
        // The saved JSON is read before the cleanup below and asserted only after it, so a failing
        // assert does not leave the mirror behind.
        val saved = SignedInModel.app.getSharedPreferences("garrotec_mirror_urls", android.content.Context.MODE_PRIVATE).getString("list_json", "")
        vm.api.removeServer("https://server.example/backend", false)
        SignedInModel.app.getSharedPreferences("garrotec_mirror_urls", android.content.Context.MODE_PRIVATE).edit().clear().commit()
        assertEquals(true, saved.orEmpty().contains("server.example"))
    }
}
