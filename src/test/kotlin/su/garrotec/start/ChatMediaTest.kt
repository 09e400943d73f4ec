package su.garrotec.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import su.garrotec.viewmodel.SignedInModel

/**
 * A chat's media from the start, with a media folder as the phone's media store (`garrotec.media`, MediaFolderStore):
 * in Alice's chat with Bob (a device of his own, his turn after hers: DeviceApprovalTest.swap) «Вложение» →
 * «Медиатека» → «Галерея» lists the folder's PNG, which a tap and «Отправить в чат» send; «Документ» sends the picked
 * text file; «Музыка» sends the picked audio as a track. Bob's chat list row shows the track's title, and his chat the
 * PNG in its photo frame, the document's name and size and the track's title, read from their encrypted headers; his
 * «Скачать» on the document saves it to the phone's Downloads (a new file of the folder) and offers a viewer a uri,
 * both with the sent bytes.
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
            user.register("bob", "bob-key")
            val bob = DeviceApprovalTest.swap(null).also { user.close() }
            val vm = user.register("alice", "alice-key").viewModel!!
            vm.addFriend("bob-key")
            user.awaitUntil("Bob's row") { "bob" in user.texts() }
            user.tap("bob")
            user.awaitUntil("the chat with Bob") { vm.currentChatId == "bob-key" && "Сообщение…" in user.texts() }
            val fromAlice = { key: String ->
                SignedInModel.post(url, "/api/messages", vm.tokens.getAccessToken(), JSONObject().put("friend_key", "bob-key").put("limit", 20)).getJSONArray("messages")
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

            user.click("Вложение")
            user.click("Медиатека")
            user.click("Музыка")
            user.pick(MediaFolderStore.uri(media, "tone.wav"))
            user.awaitUntil("the track's dialog") { "Оформление музыки" in user.texts() }
            user.click("Отправить")
            user.awaitUntil("the track at Bob's") { fromAlice("music_id").isNotEmpty() }

            user.close()
            DeviceApprovalTest.swap(bob)
            val main = user.start()
            user.awaitUntil("Alice's row with the track") { "alice" in user.texts() && "Музыка: tone" in user.texts() }
            user.tap("alice")
            user.awaitUntil("the document and the track in Bob's chat") { listOf("notes.txt", "${notes.length()} Б", "tone").all { it in user.texts() } }
            // The middle of the photo in Bob's chat has the PNG's colour, near enough: the photo goes out as a JPEG.
            val window = main.window.decorView.rootView
            user.awaitUntil("the PNG in Bob's photo frame") {
                val photo = user.nodes(false).firstOrNull { "photo" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }?.boundsInWindow?.center
                val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
                photo != null && shot.getPixel(photo.x.toInt(), photo.y.toInt()).let { p -> listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (sea shr it and 255)) < 8 } }
            }
            val listed = media.list()!!.toSet()
            user.tap("Скачать")
            user.awaitUntil("the viewer offered") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
            ShadowToast.getTextOfLatestToast().let { assertTrue(it, it.startsWith("Сохранено: ")) }
            assertArrayEquals(notes.readBytes(), media.listFiles()!!.single { it.name !in listed }.readBytes())
            val chooser = shadowOf(main).nextStartedActivity
            assertEquals("Открыть документ", chooser.getStringExtra(Intent.EXTRA_TITLE))
            val viewed = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
            assertArrayEquals(notes.readBytes(), main.contentResolver.openInputStream(viewed)!!.use { it.readBytes() })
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
