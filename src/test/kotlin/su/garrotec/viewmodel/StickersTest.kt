/*
 * Exercises saving and sending a sticker against canned replies. The save reply hands out st-1,
 * st-2 and so on from a counter. The send reply refuses any send whose last recorded sticker_id is
 * st-1 with sticker_not_found. Sending st-1 should therefore fail once, save the sticker again and
 * resend as st-2; later sends should go straight to st-2 with no third save.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * Stickers: one saved to "My stickers" goes to the open chat; when the server no longer
 * knows its reference it is saved again and sent under the new id, which is kept for next time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickersTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aSavedStickerIsSentAndAStaleReferenceIsSavedAgain() {
        val vm = SignedInModel.signedIn(store)
        val saves = AtomicInteger()
        LocalServer.replies["/api/sticker/save"] = { JSONObject().put("success", true).put("sticker_id", "st-" + saves.incrementAndGet()) }
        LocalServer.replies["/api/send"] = {
            if (LocalServer.lastBody("/api/send")?.optString("sticker_id") == "st-1") JSONObject().put("success", false).put("error", "sticker_not_found")
            else JSONObject().put("success", true).put("id", "m-7")
        }
        var saved: StickerItem? = null
        vm.saveSticker("iVBORw0KGgo=", "Кот") { saved = it }
        awaitMain { saved != null }
        assertEquals("st-1", vm.myStickers.last().stickerId)
        vm.openChat("pk-bob", "bob")
        LocalServer.requests.clear()
        // Only sends that carry a sticker_id are counted, which leaves out any other send traffic.
        fun stickerSends() = LocalServer.requests.filter { it.first == "/api/send" && it.second.has("sticker_id") }.map { it.second }

        vm.sendSticker("st-1")
        awaitMain { stickerSends().size >= 2 }
        // The refused st-1 send is followed by a resend under the freshly saved st-2.
        assertEquals(listOf("st-1", "st-2"), stickerSends().map { it.getString("sticker_id") })
        assertEquals("pk-bob", stickerSends().last().getString("friend_key"))
        // The re-save carries the original data and name.
        assertEquals("iVBORw0KGgo=" to "Кот", LocalServer.lastBody("/api/sticker/save")!!.let { it.getString("data") to it.getString("name") })

        vm.sendSticker("st-1")
        awaitMain { stickerSends().size >= 3 }
        assertEquals("st-2", stickerSends().last().getString("sticker_id"))
        // Two saves in total, the first and one re-save, so the second send reused st-2 without
        // saving again.
        assertEquals(2, saves.get())
    }
}
