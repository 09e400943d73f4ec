/*
 * Checks that a media file round-trips through AesFileCipher. encryptToChunkedFile writes it into
 * the no-backup media cache, decryptFile writes back the exact bytes, and readDecrypted gives null
 * once a single byte of the file has been flipped. AppConstants.appContext is set to the
 * Robolectric application before any cipher call.
 */
package app.attachment

import android.app.Application
import java.io.File
import media.AppConstants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AesFileCipherTest {
    @Test
    fun mediaCacheFileRoundTripsEncrypted() {
        val app = RuntimeEnvironment.getApplication()
        AppConstants.appContext = app
        // The 200,000 bytes follow a repeating pattern that is not constant, so a wrong offset
        // would show. For example, index 9 gives 279 % 251 = 28.
        val plain = ByteArray(200_000) { (it * 31 % 251).toByte() }
        val source = File(app.cacheDir, "clip.mp4").apply { writeBytes(plain) }
        val enc = File(app.noBackupFilesDir, "encrypted_media_cache_v2/channel_media/clip.mp4.lbe")

        // The source is passed as a lambda that opens a fresh input stream, and the call must
        // return true.
        assertTrue(AesFileCipher.encryptToChunkedFile(enc, 1L shl 20) { source.inputStream() })
        // what follows the 16-byte header on disk is not the plaintext
        assertFalse(enc.readBytes().copyOfRange(16, 80).contentEquals(plain.copyOfRange(0, 64)))

        val out = File(app.cacheDir, "garrotec_plain_media_v2/clip.mp4")
        assertTrue(AesFileCipher.decryptFile(enc, out, 1L shl 20))
        assertArrayEquals(plain, out.readBytes())

        // a flipped byte fails the GCM tag, and no plain copy is produced
        val bytes = enc.readBytes().also { it[it.size / 2] = (it[it.size / 2].toInt() xor 1).toByte() }
        // The tampered bytes are written back over enc so that the next read sees them.
        enc.writeBytes(bytes)
        assertNull(AesFileCipher.readDecrypted(enc, 1L shl 20))
    }
}
