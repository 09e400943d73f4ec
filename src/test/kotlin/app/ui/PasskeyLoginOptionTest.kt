package app.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.ViewModelStore
import app.attachment.ApprovalFlow
import app.attachment.CryptoManager
import org.junit.AfterClass
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.start.DeviceApprovalTest
import su.garrotec.viewmodel.SignedInModel

/** The login options offer this device's passkey for the typed key (KeyPresenceUpdate); its button is ViewModelAction 0 (loginWithPasskey). */
@RunWith(RobolectricTestRunner::class)
class PasskeyLoginOptionTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl; DeviceApprovalTest.addKeyStore() }

        @AfterClass
        @JvmStatic
        fun keyStore() = DeviceApprovalTest.removeKeyStore()
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()

    @After
    fun clear() {
        store.clear()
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
