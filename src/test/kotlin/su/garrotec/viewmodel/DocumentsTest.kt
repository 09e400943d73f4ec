/*
 * Checks that a document sent to the drive leaves the device with its name, folder and contents
 * only in sealed form, and that the list read back shows them opened again. The list reply echoes
 * the enc_meta part of the last upload form, so the readable name and folder in vm.documents can
 * only come from what the client sealed itself. signedIn drops any cached Drive key and waits
 * until IdentityManager follows the new account. upload turns the callback into a pair. A second
 * test removes the drive-key reply and expects the upload to be refused before any upload request.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.garrotec.IdentityManager
import app.util.DriveKeyStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** A document goes to the encrypted drive and comes back in the list under its own name and folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentsTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() { store.clear(); DriveKeyStore.cachedKey = null }

    private fun signedIn(): GarrotecViewModel {
        DriveKeyStore.cachedKey = null // a new process has no Drive key loaded yet
        val vm = SignedInModel.signedIn(store)
        // Drive work reads the current identity account, so the test waits until it is this
        // model's public key.
        awaitMain { IdentityManager.currentAccount == vm.publicKey }
        return vm
    }

    private fun upload(vm: GarrotecViewModel, text: String, name: String, folder: String): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        val bytes = text.toByteArray()
        // The stream is supplied by a lambda over the same bytes, so each call gets a new stream
        // starting at the first byte; the callback stores ok and the document id.
        vm.uploadDocumentStream({ bytes.inputStream() }, bytes.size.toLong(), name, folder, "application/pdf") { ok, id -> result = ok to id }
        awaitMain { result != null }
        return result!!
    }

    @Test
    fun anUploadedDocumentIsListedUnderItsOwnNameAndFolderWhichTheServerNeverSees() {
        val vm = signedIn()
        // The key is saved on the device before the upload. A fixed 32-byte value keeps the run
        // repeatable.
        DriveKeyStore.saveDriveKey(SignedInModel.app, ByteArray(32) { it.toByte() }) // the account's Drive key on this device
        LocalServer.replies["/api/doc/upload"] = { JSONObject().put("success", true).put("doc_id", "d-1") }
        // The server lists the document with the sealed metadata the upload carried.
        LocalServer.replies["/api/doc/list"] = {
            val form = LocalServer.texts["/api/doc/upload"].orEmpty()
            val meta = Regex("name=\"enc_meta\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").find(form)?.groupValues?.get(1).orEmpty()
            JSONObject().put("success", true).put("docs", JSONArray().put(JSONObject().put("doc_id", "d-1")
                .put("filename", "file.enc").put("folder", "/").put("is_mine", true).put("enc_meta", meta)))
        }

        assertEquals(true to "d-1", upload(vm, "квартальный отчёт", "Отчёт.pdf", "Работа/"))
        awaitMain { vm.documents.isNotEmpty() }

        val form = LocalServer.texts["/api/doc/upload"]!!
        // None of the plaintext contents, file name or folder name may appear anywhere in the form
        // the server received.
        assertFalse(form.contains("Отчёт") || form.contains("Работа") || form.contains("квартальный"))
        val doc = vm.documents.single()
        // The folder given as "Работа/" comes back as "/Работа", with a leading slash and without
        // the trailing one. The name and mime type come back from the sealed metadata, not from
        // the server's "file.enc".
        assertEquals(listOf("d-1", "Отчёт.pdf", "/Работа", "application/pdf"), listOf(doc.docId, doc.filename, doc.folder, doc.mime))
        assertTrue(doc.encrypted)
        // The folder list holds the root and the uploaded document's folder.
        assertEquals(listOf("/", "/Работа"), vm.docFolders.toList())
    }

    @Test
    fun withoutTheDriveKeyNothingIsUploaded() {
        val vm = signedIn()
        // With no reply for the drive-key request and no cached key, the client has no Drive key
        // to encrypt with.
        LocalServer.replies.remove("/api/doc/drivekey/get")
        val sent = LocalServer.requests.size

        // The callback reports failure with an empty id.
        assertEquals(false to "", upload(vm, "секрет", "a.pdf", "/"))

        assertEquals("Ошибка загрузки документа: не удалось зашифровать", vm.toast)
        // Only requests made after `sent` are checked, so uploads from earlier tests are ignored.
        assertFalse(LocalServer.requests.drop(sent).any { it.first == "/api/doc/upload" })
    }
}
