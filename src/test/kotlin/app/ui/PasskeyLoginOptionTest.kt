package app.ui

import app.attachment.ApprovalFlow
import app.attachment.CryptoManager
import org.junit.AfterClass
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.start.DeviceApprovalTest
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The login options offer this device's passkey for the typed key (KeyPresenceUpdate); its button is ViewModelAction 0 (loginWithPasskey). */
@RunWith(RobolectricTestRunner::class)
class PasskeyLoginOptionTest : SignedInScreenTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl; DeviceApprovalTest.addKeyStore() }

        @AfterClass
        @JvmStatic
        fun keyStore() = DeviceApprovalTest.removeKeyStore()
    }

    @After
    fun clear() {
        CryptoManager.getVaultPrefs(SignedInModel.app).edit().remove("passkey:credential:pk-bob").commit()
        DeviceApprovalTest.keys.remove("garrotec_passkey_v1")
    }

    @Test
    fun thePasskeyOfTheTypedKeyIsOffered() {
        val vm = SignedInModel.signedIn(store)
        // This device's passkey for pk-bob: its Keystore key (made on the test's thread) and its credential.
        ApprovalFlow.passkeySigner(SignedInModel.app)
        CryptoManager.getVaultPrefs(SignedInModel.app).edit().putString("passkey:credential:pk-bob", "cred-1").commit()
        compose.setContent { DeviceAuthLoginOptions("pk-bob", vm) }
        SignedInModel.awaitText(compose, "Войти по ключу доступа")
    }
}
