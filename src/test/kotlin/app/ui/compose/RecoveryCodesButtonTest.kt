package app.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * Recovery codes from the security settings' button (RecoveryCodesButton): the line under it counts the
 * server's unused codes, and its dialog makes and shows a new set (numbered, in RecoveryCodesDialogContent).
 */
@RunWith(RobolectricTestRunner::class)
class RecoveryCodesButtonTest : SignedInScreenTest() {
    companion object {
        // The application's API client takes its servers from the setting when it starts.
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    // The empty ComponentActivity of the compose rule is not in the app's manifest, so it is registered first.

    private fun awaitText(text: String) = SignedInModel.awaitText(compose, text)

    @Test
    fun theButtonCountsTheCodesLeftAndItsDialogMakesANewSet() {
        LocalServer.replies["/api/auth/recovery/status"] = { JSONObject().put("success", true).put("has_set", true).put("unused", 7).put("total", 10) }
        LocalServer.replies["/api/auth/recovery/set"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)

        compose.setContent { RecoveryCodesButton(vm) }
        awaitText("Коды восстановления: осталось 7")

        compose.onNodeWithText("Коды восстановления").performClick()
        compose.onNodeWithText("Обновить коды").performClick()
        // The dialog's body (RecoveryCodesDialogContent) lists the new codes, numbered.
        awaitText("Сохраните их сейчас — больше Garrotec их не покажет. Лучше всего переписать на бумагу или сохранить файлом вне телефона. Прежние коды погасли.")
        compose.onNodeWithText("10. ", substring = true).assertExists()
        assertEquals(10, LocalServer.lastBody("/api/auth/recovery/set")!!.getJSONArray("codes").length())
    }
}
