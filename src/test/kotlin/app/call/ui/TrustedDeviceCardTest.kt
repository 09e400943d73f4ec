package app.call.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.device.trust.DeviceHello
import app.device.trust.DevicePlatform
import app.link.AppState
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.start.DeviceApprovalTest
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a paired computer's card on the trusted-devices screen opens its permissions and asks before revoking (OptionToggleLambda). */
@RunWith(RobolectricTestRunner::class)
class TrustedDeviceCardTest : SignedInScreenTest() {
    @After
    fun clearModels() { java.security.Security.removeProvider("AndroidKeyStore") }

    @Test
    fun theCardOpensItsPermissionsAndItsRevokeAsks() {
        // The screen reads this phone's link key: Robolectric has no Keystore, DeviceApprovalTest's stands in.
        java.security.Security.removeProvider("AndroidKeyStore")
        java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1", "test") {
            init { put("KeyStore.AndroidKeyStore", DeviceApprovalTest.FakeKeyStore::class.java.name); put("KeyPairGenerator.EC", DeviceApprovalTest.FakeKeyGen::class.java.name) }
        })
        val api = SignedInModel.signedIn(store).api
        AppState.attach(SignedInModel.app)
        // The key is made here, on the test's thread: the screen reads it from a worker, and the stand-in keeps keys in a plain HashMap.
        app.security.LinkKeys.publicKey()
        AppState.trustStore.register(DeviceHello(ByteArray(65) { it.toByte() }, "Ноутбук", DevicePlatform.DESKTOP, ByteArray(0)))
        AppState.persistTrusted()
        compose.setContent { TrustedDevicesContent(api, {}, null) }
        SignedInModel.awaitText(compose, "Ноутбук")
        compose.onNodeWithText("Ноутбук").performScrollTo().performClick()
        SignedInModel.awaitText(compose, "Что этот компьютер может просить у телефона")
        compose.onNodeWithText("Отозвать").performScrollTo().performClick()
        SignedInModel.awaitText(compose, "Отозвать «Ноутбук»?")
    }
}
