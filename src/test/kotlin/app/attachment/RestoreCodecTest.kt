/*
 * Makes an identity and takes an encrypted copy of its key under a twelve-word phrase through
 * decryptStoredKey. It then replaces the identity and checks that importBackup brings the old
 * public key back only for the right phrase. Signatures made afterwards must verify against that
 * key.
 */
package app.attachment

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestoreCodecTest {
    @Test
    fun identityBackupRestoresOnlyWithItsPhrase() {
        val app = RuntimeEnvironment.getApplication()
        val pub = CryptoManager.generateIdentityKeys(app)
        // The phrase is given in mixed case here, while import gets phrase.uppercase().
        // importBackup accepting it means the phrase is matched without regard to case.
        val phrase = "Alpha  bravo charlie delta echo foxtrot golf hotel india juliet kilo lima"
        val blob = RestoreCodec.decryptStoredKey(app, phrase)
        assertNotNull(blob)

        // a fresh identity replaces the old one; the backup brings the old one back
        CryptoManager.generateIdentityKeys(app)
        // A two-word prefix of the phrase yields null and restores nothing.
        assertNull(RestoreCodec.importBackup(app, blob!!, "alpha bravo"))
        assertEquals(pub, RestoreCodec.importBackup(app, blob, phrase.uppercase()))
        assertEquals(pub, CryptoManager.getIdentityPublicKey(app))

        // the restored key signs for that public key
        val msg = "GARROTEC_PUBLISH_KEY\npk\n$pub".toByteArray()
        val sig = CryptoManager.signWithIdentity(app, msg)!!
        // A signature over one message must not verify for a different message.
        assertFalse(CryptoManager.verifySignature("other".toByteArray(), pub, sig))
        assertEquals(true, CryptoManager.verifySignature(msg, pub, sig))
    }
}
