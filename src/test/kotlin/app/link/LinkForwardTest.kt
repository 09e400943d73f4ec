package app.link

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** The computer forwards a document message: MediaFetchTask downloads it on the main thread's call, then it is sent to the picked chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkForwardTest {
    private val store = ViewModelStore()

    @After
    fun clear() { store.clear(); LocalServer.replies.remove("/api/doc/d-7") }

    @Test
    fun aForwardedDocumentIsDownloadedAndSentToThePickedChat() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/doc/d-7"] = { JSONObject().put("report", "квартальный") }
        vm.messages.add(Message(id = "m-7", text = "", sender = "bob", docId = "d-7", docFilename = "Отчёт.pdf", docMime = "application/pdf"))

        val forwarder = MessageForwarder(vm, SignedInModel.app)
        val forward = Thread { forwarder.forwardMessage("m-7", listOf("", "carol")) }.apply { start() }
        awaitMain { !forward.isAlive && vm.toast != null }

        assertTrue(LocalServer.requests.any { it.first == "/api/doc/d-7" })
        // Carol's chat has no key on this phone, so the document is not sent in the clear.
        assertEquals("Не удалось защищённо отправить документ", vm.toast)
    }

    @Test
    fun aForwardedDocumentStaysInTheChatsCache() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/doc/d-7"] = { JSONObject().put("report", "квартальный") }
        vm.messages.add(Message(id = "m-7", text = "", sender = "bob", docId = "d-7", docFilename = "Отчёт.pdf", docMime = "application/pdf"))

        val forward = Thread { MessageForwarder(vm, SignedInModel.app).forwardMessage("m-7", listOf("carol")) }.apply { start() }
        awaitMain { !forward.isAlive && vm.toast != null }

        // The chat shows the document as downloaded while its cached copy is there.
        assertTrue(su.garrotec.viewmodel.chatDocumentCacheFile(SignedInModel.app.cacheDir, "d-7").isFile)
    }
}
