package su.garrotec.viewmodel

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * A chat between two accounts on the stand-in server (stubs/server, started here): Alice signs up in the app and
 * opens her chat with Bob (another device, here plain HTTP); what Bob types and sends reaches her open chat over the
 * socket, and her reading it shows on Bob's side as read; her photo reaches Bob, his reading it and her edit show on
 * her side.
 */
@RunWith(RobolectricTestRunner::class)
class ChatBetweenAccountsTest : StandInServerTest("garrotec-chat") {
    @Test
    fun aMessageFromBobArrivesInAlicesOpenChatAndShowsAsReadToBob() {
        val bob = SignedInModel.bobRegisters(url)
        val vm = aliceInTheApp()
        vm.addFriend("bob-key")
        awaitMain { server.hub.isOnline("alice-key") && vm.friends.any { it.publicKey == "bob-key" } }
        vm.openChat("bob-key", "bob")

        post("/api/typing", bob, JSONObject().put("friend_key", "alice-key"))
        awaitMain { vm.peerTyping }
        assertTrue(vm.peerTyping)
        post("/api/send", bob, JSONObject().put("friend_key", "alice-key").put("text", "Привет, Алиса"))
        awaitMain { vm.messages.any { it.text == "Привет, Алиса" && it.sender == "bob-key" } }
        assertTrue(vm.messages.toString(), vm.messages.any { it.text == "Привет, Алиса" })

        val seen = post("/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 10)).getJSONArray("messages")
        assertTrue(seen.toString(), seen.getJSONObject(0).getBoolean("is_read"))

        // Alice's photo goes out through the send path and reaches Bob; his reading it and her edit show on her side.
        val jpeg = java.io.ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        vm.sendPhoto(jpeg)
        awaitMain { vm.messages.any { it.sender == "alice-key" && it.image.isNotEmpty() } }
        val photo = vm.messages.first { it.sender == "alice-key" && it.image.isNotEmpty() }
        val got = post("/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 10)).getJSONArray("messages")
        assertTrue(got.toString(), (0 until got.length()).any { got.getJSONObject(it).optString("image") == photo.image })
        awaitMain { vm.messages.any { it.id == photo.id && it.isRead } }
        assertTrue(vm.messages.toString(), vm.messages.any { it.id == photo.id && it.isRead })
        vm.io { vm.api.editMessage("bob-key", photo.id, "Подпись"); vm.loadMessages() }
        awaitMain { vm.messages.any { it.id == photo.id && it.isEdited && it.text == "Подпись" && it.isRead } }
        assertTrue(vm.messages.toString(), vm.messages.any { it.id == photo.id && it.isEdited && it.text == "Подпись" && it.isRead })
    }
}
