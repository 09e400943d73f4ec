package su.garrotec.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.attachment.AttachmentCrypto
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import su.garrotec.viewmodel.SignedInModel

/**
 * A chat's media from the start, with a media folder as the phone's media store (`garrotec.media`, MediaFolderStore):
 * in Alice's chat with Bob «Вложение» → «Медиатека» → «Галерея» lists the folder's PNG, which a tap and «Отправить в
 * чат» send; «Документ» sends the picked text file, which Bob downloads (plain HTTP) and opens to the same bytes;
 * «Музыка» sends the picked audio as a track, which Bob's chat has. Bob's device (his turn after Alice's, as in
 * GamesTest) then shows the PNG in his chat's photo frame.
 */
class ChatMediaTest : StartedAppTest() {
    @Test
    fun theGalleryDocumentAndMusicPickersSendTheMediaFoldersFiles() {
        val media = Files.createTempDirectory("garrotec-media").toFile()
        val sea = android.graphics.Color.rgb(30, 110, 200)
        File(media, "sea.png").outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(sea) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val notes = File(media, "notes.txt").apply { writeText("Купить хлеб и молоко\n") }
        File(media, "tone.wav").writeBytes(wav())
        System.setProperty("garrotec.media", media.path)
        try {
            val bobsPhone = AppUser(url)
            val bob = bobsPhone.register("bob", "bob-key").viewModel!!.api.getSessionToken()!!
            val bobsData = DeviceApprovalTest.swap(null).also { bobsPhone.close() }
            val vm = user.register("alice", "alice-key").viewModel!!
            vm.addFriend("bob-key")
            user.awaitUntil("Bob's row") { "bob" in user.texts() }
            user.tap("bob")
            user.awaitUntil("the chat with Bob") { vm.currentChatId == "bob-key" && "Сообщение…" in user.texts() }
            val fromAlice = { key: String ->
                SignedInModel.post(url, "/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 20)).getJSONArray("messages")
                    .let { m -> (0 until m.length()).map { m.getJSONObject(it) } }.filter { it.getString("sender") == "alice-key" && it.optString(key).isNotEmpty() }
            }

            user.click("Вложение")
            user.click("Медиатека")
            user.click("Галерея")
            user.awaitUntil("the PNG in the gallery") { "sea.png" in user.texts() }
            user.tap("sea.png")
            user.click("Отправить в чат")

            user.click("Вложение")
            user.click("Медиатека")
            user.click("Документ")
            user.pick(MediaFolderStore.uri(media, "notes.txt"))
            user.awaitUntil("the document at Bob's") { fromAlice("doc_id").isNotEmpty() }
            val doc = SignedInModel.post(url, "/api/doc/download", bob, JSONObject().put("doc_id", fromAlice("doc_id")[0].getString("doc_id")))
            val sealed = File.createTempFile("notes", ".enc").apply { writeBytes(java.util.Base64.getDecoder().decode(doc.getString("data_b64"))) }
            val opened = File.createTempFile("notes", ".txt")
            AttachmentCrypto.decrypt(SignedInModel.app, vm.friendCryptoKeys["bob-key"]!!, sealed, opened)
            assertArrayEquals(notes.readBytes(), opened.readBytes())

            user.click("Вложение")
            user.click("Медиатека")
            user.click("Музыка")
            user.pick(MediaFolderStore.uri(media, "tone.wav"))
            user.awaitUntil("the track's dialog") { "Оформление музыки" in user.texts() }
            user.click("Отправить")
            user.awaitUntil("the track at Bob's") { fromAlice("music_id").isNotEmpty() }

            user.close()
            DeviceApprovalTest.swap(bobsData)
            val window = user.start().window.decorView.rootView
            user.awaitUntil("the chat with Alice") { if ("Вложение" !in user.texts()) user.tap("alice"); "Вложение" in user.texts() }
            // The middle of the photo in Bob's chat has the PNG's colour, near enough: the photo goes out as a JPEG.
            user.awaitUntil("the PNG in Bob's photo frame") {
                val photo = user.nodes(false).firstOrNull { "photo" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }?.boundsInWindow?.center
                val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
                photo != null && shot.getPixel(photo.x.toInt(), photo.y.toInt()).let { p -> listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (sea shr it and 255)) < 8 } }
            }
        } finally {
            System.clearProperty("garrotec.media")
        }
    }

    /** A 0.1 s tone, 8 kHz 16-bit mono PCM in a WAV file. */
    private fun wav(): ByteArray {
        val pcm = ByteBuffer.allocate(1600).order(ByteOrder.LITTLE_ENDIAN)
        repeat(800) { pcm.putShort((8000 * Math.sin(2 * Math.PI * 440 * it / 8000)).toInt().toShort()) }
        return ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + 1600).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(1600).put(pcm.array()).array()
    }
}
