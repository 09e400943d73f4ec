/*
 * Exercises Lios package handling through the UI in four tests: installing a signed package from
 * its install dialog, answering a cell's request for an ungranted right in the runner, saving a
 * file a cell asks to save through the save dialog, and launching an installed app from the apps
 * grid. Packages are built in memory as zip archives of manifest.json, module.wasm, publisher.pub
 * and signature.sig. The signature is ECDSA over P-256 with SHA-256, taken on
 * LappVerifier.signedMessageV1 of the manifest and module bytes. The last two tests undo their
 * changes to LiosRuntime's shared grants, stored files, sessions, app files and installed-app
 * prefs in finally.
 */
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

/** A package downloaded from the Lios store is installed from its install dialog. */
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
        // A fresh P-256 key pair on each run; its encoded public key goes into the archive as
        // publisher.pub.
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val manifest = """{"id":"notes.app","name":"Заметки","version":"1.0","runtime":"garrotec-1"}""".toByteArray()
        // Signs signedMessageV1 of manifest and module together rather than either alone, so
        // changing either one no longer matches the signature.
        val signature = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(LappVerifier.signedMessageV1(manifest, module)); sign() }
        val files = mapOf("manifest.json" to manifest, "module.wasm" to module, "publisher.pub" to keys.public.encoded, "signature.sig" to signature)
        // Zips the four entries into memory in map order; the dialog is handed the raw archive
        // bytes.
        val bytes = ByteArrayOutputStream().also { out -> ZipOutputStream(out).use { z -> files.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } } }.toByteArray()
        // Stays null unless the install callback runs, so the final assertion also proves the
        // button called it.
        var chosen: Map<AppCapability, Boolean>? = null

        compose.setContent { installDialog(bytes, { grants, _ -> chosen = grants }, {}) }
        compose.onNodeWithText("Установка «Заметки»").assertExists()
        // The manifest asks for no capabilities, so the dialog shows this no-rights line and the
        // install hands back an empty grant map.
        compose.onNodeWithText("ничего — только своё хранилище").assertExists()
        // Scrolled to first because the button may lie below the dialog's visible area.
        compose.onNodeWithText("Установить в изоляции").performScrollTo().performClick()
        assertEquals(emptyMap<AppCapability, Boolean>(), chosen)
    }

    @Test
    fun aCellsRequestForAnUngrantedRightIsAskedInItsRunnerAndKeptWhenAllowedAlways() {
        lios.LiosRuntime.init(RuntimeEnvironment.getApplication())
        // The manifest lists WRITE_CLIPBOARD, and nothing grants it before the request below.
        val manifest = lios.LappManifest("clip.app", "Буфер", "1.0", "garrotec-1", "", "📋", listOf(AppCapability.WRITE_CLIPBOARD),
            lios.PermissionLevel.EPHEMERAL, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val session = lios.AppSession(lios.LiosApp(manifest, false, true, false, "", lios.PermissionLevel.EPHEMERAL, emptySet()), 0, null)
        // The request is raised before the runner screen is composed, so the screen must show a
        // request that is already pending when it appears.
        lios.LiosRuntime.handleCapability(session, 7, "clipboard.write", "привет")
        compose.setContent {
            AppRunnerScreen(session, {}, {}, lios.LiosRuntime.deviceClass(), androidx.compose.runtime.mutableStateMapOf(), lios.FieldCollector())
        }
        compose.onNodeWithText("Приложение просит право «clipboard.write»").assertExists()
        // «Всегда» must store the grant for the app, which grantsOf then reads back as exactly
        // WRITE_CLIPBOARD.
        compose.onNodeWithText("Всегда").performClick()
        assertEquals(setOf(AppCapability.WRITE_CLIPBOARD), lios.LiosRuntime.grantsOf("clip.app"))
    }

    @Test
    fun aFileTheCellAsksToSaveIsWrittenWhereTheSaveDialogPoints() {
        lios.LiosRuntime.init(RuntimeEnvironment.getApplication())
        val manifest = lios.LappManifest("save.app", "Сохранялка", "1.0", "garrotec-1", "", "💾", listOf(AppCapability.FILE_SAVE_SELECTED),
            lios.PermissionLevel.SESSION, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val session = lios.AppSession(lios.LiosApp(manifest, false, true, false, "", lios.PermissionLevel.SESSION, emptySet()), 0, null)
        // Granted up front, so the flow under test starts at the save dialog; finally revokes it
        // again.
        lios.LiosRuntime.setGrant("save.app", AppCapability.FILE_SAVE_SELECTED, true)
        // fileStore.sessions is locked for both the setup and the cleanup; the bytes stored under
        // notes.txt are what the save must write.
        synchronized(lios.LiosRuntime.fileStore.sessions) { lios.LiosRuntime.fileStore.sessions["save.app"] = mapOf("notes.txt" to "заметка".toByteArray()) }
        val target = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "saved.txt")
        // Collects every input the save dialog receives; it must end up holding only the file
        // name.
        val asked = mutableListOf<Any?>()
        // The system's save dialog stands in as a registry that answers with the target file.
        val owner = object : androidx.activity.result.ActivityResultRegistryOwner {
            override val activityResultRegistry = object : androidx.activity.result.ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: androidx.activity.result.contract.ActivityResultContract<I, O>, input: I, options: androidx.core.app.ActivityOptionsCompat?) {
                    asked += input
                    // Replies at once with a file URI in the cache directory, so the write lands
                    // in target and can be read back.
                    dispatchResult(requestCode, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(target)))
                }
            }
        }
        try {
            lios.LiosRuntime.handleCapability(session, 5, "file.save.selected", "notes.txt")
            compose.setContent {
                androidx.compose.runtime.CompositionLocalProvider(androidx.activity.compose.LocalActivityResultRegistryOwner provides owner) {
                    AppRunnerScreen(session, {}, {}, lios.LiosRuntime.deviceClass(), androidx.compose.runtime.mutableStateMapOf(), lios.FieldCollector())
                }
            }
            // Waits through the main thread until the file exists with exactly the bytes stored
            // for notes.txt.
            SignedInModel.awaitMain { target.isFile && target.readText() == "заметка" }
            assertEquals(listOf<Any?>("notes.txt"), asked)
        } finally {
            synchronized(lios.LiosRuntime.fileStore.sessions) { lios.LiosRuntime.fileStore.sessions.remove("save.app") }
            lios.LiosRuntime.setGrant("save.app", AppCapability.FILE_SAVE_SELECTED, false)
        }
    }

    @Test
    fun anInstalledAppTappedInTheGridRunsInItsCell() {
        val app = RuntimeEnvironment.getApplication()
        lios.LiosRuntime.init(app)
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val manifest = """{"id":"cell.app","name":"Ячейка","version":"1.0","runtime":"garrotec-1"}""".toByteArray()
        // A cell program with memory, alloc (a fixed buffer) and an on_event that does nothing.
        val program = byteArrayOf(0x00, 0x61, 0x73, 0x6d, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x0f, 0x02, 0x60, 0x01, 0x7f, 0x01, 0x7f, 0x60, 0x06, 0x7f, 0x7f, 0x7f, 0x7f, 0x7f, 0x7f, 0x00,
            0x03, 0x03, 0x02, 0x00, 0x01, 0x05, 0x03, 0x01, 0x00, 0x01, 0x07, 0x1d, 0x03) +
            byteArrayOf(0x06) + "memory".toByteArray() + byteArrayOf(0x02, 0x00) + byteArrayOf(0x05) + "alloc".toByteArray() + byteArrayOf(0x00, 0x00) +
            byteArrayOf(0x08) + "on_event".toByteArray() + byteArrayOf(0x00, 0x01) +
            byteArrayOf(0x0a, 0x0a, 0x02, 0x05, 0x00, 0x41, 0x80.toByte(), 0x08, 0x0b, 0x02, 0x00, 0x0b)
        // Signed the same way as the first test's package, with this program in place of the
        // shared module.
        val signature = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(LappVerifier.signedMessageV1(manifest, program)); sign() }
        val files = mapOf("manifest.json" to manifest, "module.wasm" to program, "publisher.pub" to keys.public.encoded, "signature.sig" to signature)
        // Written straight into the runtime's apps directory as the id plus .lapp, so the grid
        // finds it without going through the install dialog.
        val file = java.io.File(lios.LiosRuntime.appsDir().apply { mkdirs() }, "cell.app.lapp")
        file.writeBytes(ByteArrayOutputStream().also { out -> ZipOutputStream(out).use { z -> files.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } } }.toByteArray())
        // Marks cell.app as installed under this key's publisher fingerprint; commit() writes
        // synchronously, so the grid sees it when it first composes.
        lios.LiosRuntime.prefs().edit().putString("lios:installed", org.json.JSONObject().put("cell.app", org.json.JSONObject().put("publisher", LappVerifier.fingerprint(keys.public.encoded))).toString()).commit()
        // The first cell binds to the app's own CellService0, as the start binds it.
        su.garrotec.start.AppStart.bindServices(app)
        try {
            // The grid lists installed apps; tapping a name starts a session for it.
            compose.setContent { LiosAppsScreen({}) }
            SignedInModel.awaitText(compose, "Ячейка")
            compose.onNodeWithText("Ячейка").performClick()
            // Waits for any session of cell.app to reach RUNNING; the next line then checks the
            // newest one, since earlier sessions may still be in the list.
            SignedInModel.awaitMain { lios.LiosRuntime.sessions.any { it.appId == "cell.app" && it.runState == lios.RunState.RUNNING } }
            assertEquals(lios.RunState.RUNNING, lios.LiosRuntime.sessions.last { it.appId == "cell.app" }.runState)
            // The «🔒 ячейка 1» header shows that the runner is on the first cell.
            SignedInModel.awaitText(compose, "🔒 ячейка 1")
        } finally {
            // Stops every session for the id, deletes the package and removes the whole
            // installed-apps entry, so later tests start without cell.app.
            lios.LiosRuntime.sessions.filter { it.appId == "cell.app" }.forEach { lios.LiosRuntime.stopSession(it) }
            file.delete()
            lios.LiosRuntime.prefs().edit().remove("lios:installed").commit()
        }
    }
}
