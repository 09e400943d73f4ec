/*
 * Serves a canned recovery status through LocalServer, signs a view model in, draws the security
 * section and waits for two rows: the recovery codes left and the passkey. The reply is registered
 * before the section is drawn and removed after each test.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The security section shows this device's passkey and what is left of its recovery codes (PasskeyLoadLauncher). */
@RunWith(RobolectricTestRunner::class)
class PasskeyRowsTest : SignedInScreenTest() {
    /**
     * Runs after every test, failed ones too, because LocalServer.replies is shared by the tests
     * that use it.
     */
    @After
    fun clear() { LocalServer.replies.remove("/api/auth/recovery/status") }

    @Test
    fun theRecoveryCodesLeftAreShown() {
        // The row below is built from this reply: 3 unused out of a total of 10.
        LocalServer.replies["/api/auth/recovery/status"] = { JSONObject().put("success", true).put("has_set", true).put("unused", 3).put("total", 10) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AccountSecuritySection(vm, Color.Black) }
        SignedInModel.awaitText(compose, "Коды восстановления: осталось 3 из 10")
        // This test makes no passkey on the device, so the passkey row reads as none.
        SignedInModel.awaitText(compose, "Ключ доступа: нет")
    }
}
