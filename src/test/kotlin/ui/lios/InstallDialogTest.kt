package ui.lios

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import lios.AppCapability
import lios.LappVerifier
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import su.garrotec.viewmodel.SignedInModel

/** Job 37: a package downloaded from the Lios store is installed from its install dialog. */
@RunWith(RobolectricTestRunner::class)
class InstallDialogTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** A module with the two exports a cell needs (alloc, on_event), as in LiosPackagesTest. */
    private val module = byteArrayOf(0x00, 0x61, 0x73, 0x6d, 0x01, 0x00, 0x00, 0x00, 0x01, 0x04, 0x01, 0x60, 0x00, 0x00, 0x03, 0x03, 0x02, 0x00, 0x00) +
        byteArrayOf(0x07, 0x14, 0x02, 0x05) + "alloc".toByteArray() + byteArrayOf(0x00, 0x00, 0x08) + "on_event".toByteArray() +
        byteArrayOf(0x00, 0x01, 0x0a, 0x07, 0x02, 0x02, 0x00, 0x0b, 0x02, 0x00, 0x0b)

    @Test
    fun aDownloadedPackageShowsItsFactsAndInstallsFromTheDialog() {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val manifest = """{"id":"notes.app","name":"Заметки","version":"1.0","runtime":"garrotec-1"}""".toByteArray()
        val signature = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(LappVerifier.signedMessageV1(manifest, module)); sign() }
        val files = mapOf("manifest.json" to manifest, "module.wasm" to module, "publisher.pub" to keys.public.encoded, "signature.sig" to signature)
        val bytes = ByteArrayOutputStream().also { out -> ZipOutputStream(out).use { z -> files.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } } }.toByteArray()
        var chosen: Map<AppCapability, Boolean>? = null

        compose.setContent { installDialog(bytes, { grants, _ -> chosen = grants }, {}) }
        compose.onNodeWithText("Установка «Заметки»").assertExists()
        compose.onNodeWithText("ничего — только своё хранилище").assertExists()
        compose.onNodeWithText("Установить в изоляции").performScrollTo().performClick()
        assertEquals(emptyMap<AppCapability, Boolean>(), chosen)
    }

    @Test
    fun aCellsRequestForAnUngrantedRightIsAskedInItsRunnerAndKeptWhenAllowedAlways() {
        lios.LiosRuntime.init(RuntimeEnvironment.getApplication())
        val manifest = lios.LappManifest("clip.app", "Буфер", "1.0", "garrotec-1", "", "📋", listOf(AppCapability.WRITE_CLIPBOARD),
            lios.PermissionLevel.EPHEMERAL, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val session = lios.AppSession(lios.LiosApp(manifest, false, true, false, "", lios.PermissionLevel.EPHEMERAL, emptySet()), 0, null)
        lios.LiosRuntime.handleCapability(session, 7, "clipboard.write", "привет")
        compose.setContent {
            AppRunnerScreen(session, {}, {}, lios.LiosRuntime.deviceClass(), androidx.compose.runtime.mutableStateMapOf(), lios.FieldCollector())
        }
        compose.onNodeWithText("Приложение просит право «clipboard.write»").assertExists()
        compose.onNodeWithText("Всегда").performClick()
        assertEquals(setOf(AppCapability.WRITE_CLIPBOARD), lios.LiosRuntime.grantsOf("clip.app"))
    }
}
