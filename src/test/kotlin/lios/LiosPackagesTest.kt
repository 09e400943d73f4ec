/*
 * Checks two LiosRuntime behaviours under Robolectric against real preferences and files. The
 * first test builds a signed package zip in memory and records the app as installed with its
 * publisher in the preferences. It then writes the zip into the apps directory and reads it back
 * through loadApps. Finally it rewrites the manifest entry so the bytes no longer match what was
 * signed. The second test writes two audit entries and reads them back through recentAudit and the
 * raw stored preference string. Each test calls LiosRuntime.init before it touches prefs, appsDir
 * or the audit log.
 */
package lios

import android.app.Application
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Lios — the runtime lists an installed app only while its package still verifies against
 * its publisher's signature; the audit trail keeps events newest first with secrets masked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiosPackagesTest {

    /** A module with the two exports the cell needs (alloc, on_event), each an empty function. */
    private val module = byteArrayOf(0x00, 0x61, 0x73, 0x6d, 0x01, 0x00, 0x00, 0x00) +
        byteArrayOf(0x01, 0x04, 0x01, 0x60, 0x00, 0x00) +
        byteArrayOf(0x03, 0x03, 0x02, 0x00, 0x00) +
        byteArrayOf(0x07, 0x14, 0x02, 0x05) + "alloc".toByteArray() + byteArrayOf(0x00, 0x00, 0x08) +
        "on_event".toByteArray() + byteArrayOf(0x00, 0x01) +
        byteArrayOf(0x0a, 0x07, 0x02, 0x02, 0x00, 0x0b, 0x02, 0x00, 0x0b)

    /**
     * Writes each map entry as one zip entry, in the map's iteration order. `use` closes the
     * ZipOutputStream, which finishes the archive before toByteArray reads the buffer.
     */
    private fun zip(files: Map<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> files.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes); z.closeEntry() } }
    }.toByteArray()

    @Test
    fun anInstalledPackageIsListedOnlyWhileItsSignatureHolds() {
        LiosRuntime.init(RuntimeEnvironment.getApplication())
        // A fresh P-256 key pair is made on each run, so the publisher fingerprint differs every
        // time and is read back through fingerprint rather than written out.
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val manifest = """{"id":"notes.app","name":"Заметки","version":"1.0","runtime":"garrotec-1"}""".toByteArray()
        // Signs exactly the bytes that signedMessageV1 builds from the manifest and the module, so
        // changing either one afterwards no longer matches this signature.
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(keys.private); update(LappVerifier.signedMessageV1(manifest, module)); sign()
        }
        val signed = mapOf("manifest.json" to manifest, "module.wasm" to module, "publisher.pub" to keys.public.encoded, "signature.sig" to signature)
        val publisher = LappVerifier.fingerprint(keys.public.encoded)
        // Marks notes.app as installed by this publisher. commit writes synchronously, so the
        // following loadApps call already sees the entry.
        LiosRuntime.prefs().edit().putString("lios:installed", JSONObject().put("notes.app", JSONObject().put("publisher", publisher)).toString()).commit()
        val file = File(LiosRuntime.appsDir().apply { mkdirs() }, "notes.app.lapp")

        file.writeBytes(zip(signed))
        // single throws when no loaded app, or more than one, is installed, so this also checks
        // that exactly one package counts.
        val app = LiosRuntime.loadApps().single { it.installed }
        assertEquals("notes.app" to "Заметки", app.manifest.id to app.manifest.name)
        assertEquals(publisher, app.publisher)
        assertFalse(app.trusted) // no Garrotec publisher key is known to this build

        // The name changed after signing: the package no longer counts as installed.
        file.writeBytes(zip(signed + ("manifest.json" to String(manifest).replace("Заметки", "Банк").toByteArray())))
        // The map's plus replaces the manifest.json entry while signature.sig stays the same, so
        // the signed message no longer matches and the app is no longer listed as installed.
        assertTrue(LiosRuntime.loadApps().none { it.installed })
        // Removes the package file so it is not left in the apps directory.
        file.delete()
    }

    @Test
    fun theAuditTrailShowsTheNewestFirstWithSecretsMasked() {
        LiosRuntime.init(RuntimeEnvironment.getApplication())
        LiosRuntime.logAudit(BlockReason.CRASH, "notes.app", "first")
        // Mixes a long token, an eight-digit number, a mail-shaped string and a newline. The
        // expected detail shows each of the first three masked to *** and the newline turned into
        // a space.
        LiosRuntime.logAudit(BlockReason.CRASH, "notes.app", "key abcdefghijklmnopqrstuvwxyz0123 card 12345678 mail a.b@c.de\nend")

        // recentAudit lists the newest entry first, so index 0 is this second call and index 1 is
        // the first one.
        val newest = LiosRuntime.recentAudit().first()
        assertEquals("key *** card *** mail *** end", newest.detail)
        assertEquals("first", LiosRuntime.recentAudit()[1].detail)
        // The masked form is also what is persisted under lios:audit, not only what recentAudit
        // returns.
        assertTrue(LiosRuntime.prefs().getString("lios:audit", "")!!.contains("key *** card"))
    }
}
