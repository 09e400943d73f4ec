/*
 * Checks two media paths of the chat screens: a photo returned by a stubbed activity result opens
 * the sticker editor, and an encrypted cached thumbnail registered as a chat's preview shows in
 * that chat's row. png supplies the image bytes for both tests. The first test swaps the activity
 * result registry through LocalActivityResultRegistryOwner. The second writes the thumbnail file,
 * registers it with the application's chatController and removes the preview afterwards.
 */
package app.ui.compose

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import app.attachment.AesFileCipher
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Picked and cached media in the chat screens: a photo picked for a new sticker, a chat row's media thumbnail. */
@RunWith(RobolectricTestRunner::class)
class ChatPickedMediaTest : SignedInScreenTest() {
    /**
     * An 8 × 8 ARGB bitmap is compressed to PNG at quality 100 in memory.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** The tray's «Создать стикер» picks a photo; its bytes (UriAttachmentLoader, AttachmentSaver) open the sticker editor. */
    @Test
    fun aPhotoPickedForANewStickerOpensTheEditor() {
        // The PNG is written into the app's cache directory, and its file URI is what the stubbed
        // picker returns.
        val picked = Uri.fromFile(File(SignedInModel.app.cacheDir, "cat.png").apply { writeBytes(png()) })
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                // Every launch, whatever its contract, is answered at once with RESULT_OK and the
                // picked URI, so no picker is shown.
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
                }
            }
        }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // The provider wraps ChatScreen, so launchers registered inside it use the stubbed
        // registry.
        compose.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { ChatScreen(vm, {}, {}, {}) } }
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Стикеры").performClick()
        compose.onNodeWithText("Создать стикер").performClick()
        // The test polls for «Сохранить стикер» for up to 10 seconds rather than asserting at
        // once.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Сохранить стикер").fetchSemanticsNodes().isNotEmpty() }
    }

    /** A chat whose last message is a photo shows the photo's cached thumbnail in its row. */
    @Test
    fun aChatRowShowsItsLastPhotosThumbnail() {
        val app = SignedInModel.app as GarrotecApplication
        // The thumbnail goes under noBackupFilesDir in encrypted_media_cache_v2/chat_previews, and
        // the directories are created if they are missing.
        val dir = File(File(app.noBackupFilesDir, "encrypted_media_cache_v2"), "chat_previews").apply { mkdirs() }
        val thumb = File(dir, "thumb-test.lbe")
        AesFileCipher.writeEncrypted(thumb, png(), 2_097_152L)
        // The preview for pk-dave is marked as an image and points at the encrypted file written
        // above.
        app.chatController.savePreview("pk-dave", "Фото", mediaKind = "image", thumbnailPath = thumb.absolutePath)
        try {
            val vm = SignedInModel.signedIn(store)
            compose.setContent { ChatRow(Friend("pk-dave", "dave"), false, { _, _ -> }, vm) {} }
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Предпросмотр вложения").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // The preview is removed even if the wait times out, so the controller's state does
            // not carry over to other tests.
            app.chatController.removePreview("pk-dave")
        }
    }
}
