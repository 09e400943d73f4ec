package su.garrotec.start

import android.security.keystore.KeyGenParameterSpec
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import app.attachment.CryptoManager
import app.garrotec.GarrotecIdStatus
import app.garrotec.IdentityManager
import app.ui.ApproveCodeAction
import java.io.File
import java.nio.file.Files
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import kotlinx.coroutines.MainScope
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.server.Server
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel.app
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * A second device logs in to Alice's account on the stand-in server: it has no account key, so it asks for
 * approval («Попросить вход»), the signed-in device approves the request with the code it shows, and the new
 * device logs in with the passkey the approval gave it. Each device's data (the app's prefs and its Keystore
 * keys) is swapped in and out of the one Robolectric app.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceApprovalTest {
    /** Android Keystore's part that the app uses (EC keys by alias); Robolectric has none. */
    class FakeKeyStore : KeyStoreSpi() {
        override fun engineGetEntry(alias: String, p: KeyStore.ProtectionParameter?) =
            keys[alias]?.let { KeyStore.PrivateKeyEntry(it.private, arrayOf(Cert(it.public))) }
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.private
        override fun engineGetCertificateChain(alias: String) = keys[alias]?.let { arrayOf<Certificate>(Cert(it.public)) }
        override fun engineGetCertificate(alias: String) = keys[alias]?.let { Cert(it.public) }
        override fun engineGetCreationDate(alias: String) = java.util.Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = error("no")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = error("no")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = error("no")
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases() = java.util.Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(out: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(input: java.io.InputStream?, password: CharArray?) {}
    }

    class FakeKeyGen : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        override fun initialize(keysize: Int, random: SecureRandom?) = error("no")
        override fun generateKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().also { keys[alias] = it }
    }

    class Cert(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded() = key.encoded
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String) {}
        override fun toString() = "cert"
        override fun getPublicKey() = key
    }

    companion object {
        var keys = HashMap<String, KeyPair>()

        /** Installed for each class run: another test class may have removed it, or left its own. */
        @JvmStatic @BeforeClass fun addKeyStore() {
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1", "test") {
                init { put("KeyStore.AndroidKeyStore", FakeKeyStore::class.java.name); put("KeyPairGenerator.EC", FakeKeyGen::class.java.name) }
            })
        }

        /** The stand-in Keystore is the JVM's: the tests after this one find none again, as on Robolectric. */
        @JvmStatic @AfterClass fun removeKeyStore() = Security.removeProvider("AndroidKeyStore")

        /** One device's data: the app's prefs and its Keystore keys. */
        class Device(val prefs: Map<String, Map<String, *>>, val keys: HashMap<String, KeyPair>)

        private fun prefsDir() = File(app.applicationInfo.dataDir, "shared_prefs")

        /** Puts [next]'s data in place (a fresh device when null) and gives back the data that was there. */
        fun swap(next: Device?): Device {
            val names = prefsDir().listFiles().orEmpty().map { it.name.removeSuffix(".xml") } + next?.prefs?.keys.orEmpty()
            val was = Device(names.associateWith { HashMap(app.getSharedPreferences(it, 0).all) }, keys)
            for (name in names.distinct()) {
                val e = app.getSharedPreferences(name, 0).edit().clear()
                next?.prefs?.get(name)?.forEach { (k, v) ->
                    when (v) { is String -> e.putString(k, v); is Boolean -> e.putBoolean(k, v); is Int -> e.putInt(k, v); is Long -> e.putLong(k, v)
                        is Float -> e.putFloat(k, v); is Set<*> -> e.putStringSet(k, v.map { it.toString() }.toSet()) }
                }
                e.commit()
            }
            keys = next?.keys ?: HashMap()
            IdentityManager.statesByAccount.clear(); IdentityManager.epochsByAccount.clear(); IdentityManager.agreeKeysByEpoch.clear()
            return was
        }
    }

    private fun model() = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]

    @Test
    fun secondDeviceLogsInWithApprovalFromTheFirst() {
        val server = Server(0, Files.createTempDirectory("garrotec-server").toFile()).start()
        val url = "http://127.0.0.1:${server.port}"
        val servers = System.getProperty("garrotec.servers")
        System.setProperty("garrotec.servers", url)
        try {
            // Device A: Alice creates her account.
            CryptoManager.setServerUrl(app, url)
            val a = model()
            a.register("alice", "alice-key")
            awaitMain { a.loggedIn || a.error != null }
            assertTrue("${a.error}", a.loggedIn)
            // Its start-up work (Garrotec ID enrolment, the E2EE key) ends before the other device's data comes in.
            awaitMain { a.garrotecIdStatus == GarrotecIdStatus.ENROLLED }
            repeat(20) { awaitMain { true }; Thread.sleep(100) }
            // Device B: no account key, so «Войти по ключу» can't sign; it asks for approval instead.
            val deviceA = swap(null)
            CryptoManager.setServerUrl(app, url)
            val b = model()
            b.loginWithKey("alice-key")
            awaitMain { b.error != null }
            assertEquals("no_identity_key", b.error)
            val request = mutableStateOf<ApprovalRequest?>(null)
            val error = mutableStateOf("")
            ApproveCodeAction(MainScope(), mutableStateOf(false), app, b.api, mutableStateOf("alice-key"), request, error)()
            awaitMain { request.value != null || error.value.isNotEmpty() }
            val asked = request.value ?: error(error.value)
            // Device A: the request with the same code waits for its answer; Alice lets it in.
            val deviceB = swap(deviceA)
            val pending = ApprovalFlow.loadPendingRequests(a.api).single()
            assertEquals(asked.code, pending.code)
            assertEquals(null, ApprovalFlow.approveRequest(app, a.api, pending, true, "alice-key"))
            // Device B: the approval comes, and B logs in with its passkey.
            swap(deviceB)
            assertEquals("approved_id", ApprovalFlow.checkApprovalStatus(app, b.api, asked))
            b.loginWithPasskey(asked.pk)
            awaitMain { b.loggedIn }
            assertTrue("${b.error}", b.loggedIn)
            assertEquals("alice", b.username)
        } finally {
            server.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
            swap(null)
        }
    }
}
