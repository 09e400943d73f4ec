/*
 * Checks the bytes ManifestCodec builds for signing. Two spellings of the same media kind, with
 * the digest in either case, give identical bytes, while different kinds differ. Each field is
 * written after a four-byte length, counted in UTF-8 bytes, and sha256Pattern does not accept
 * upper-case hex.
 */
package app.sorting

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManifestCodecTest {
    /**
     * All arguments are fixed except the links and the single frame's type and digest.
     */
    private fun bytes(type: String, digest: String, links: List<String> = emptyList()) =
        ManifestCodec.buildManifestBytes("scope", 3, "pk", 1, "hi", links, "", listOf(Frame(type, digest)))

    @Test
    fun signedBytesIgnoreMediaTypeSpellingAndDigestCase() {
        val digest = "AB".repeat(32)
        // "photo" and "IMAGE", with upper- and lower-case digests, must give identical bytes.
        assertArrayEquals(bytes("photo", digest), bytes("IMAGE", digest.lowercase()))
        assertFalse(bytes("video", digest).contentEquals(bytes("image", digest)))
    }

    @Test
    fun fieldsAreLengthPrefixedInUtf8Bytes() {
        // "é" takes two bytes in UTF-8, so the link adds 4 + 2 = 6 bytes.
        val withLink = bytes("image", "00".repeat(32), listOf("é"))
        val without = bytes("image", "00".repeat(32))
        // the link adds its four-byte length and two UTF-8 bytes
        assertEquals(without.size + 6, withLink.size)
        // 64 upper-case hex characters do not match the pattern.
        assertFalse(ManifestCodec.sha256Pattern.matches("AB".repeat(32)))
    }
}
