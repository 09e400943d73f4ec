/*
 * Tests the photo save flow in two steps without a real document picker. First, PhotoSaveCoroutine
 * runs with a fake launcher that only records the requested file name. It must also put the
 * message into pending, so the later result knows what to save. Then savePhoto is called as if the
 * picker had returned a content URI. Robolectric's content resolver shadow maps that URI to an
 * in-memory buffer, which must hold the exact PNG bytes, and the saving flag must end false.
 */
package app.ui.compose

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import java.io.ByteArrayOutputStream

/**
 * The gallery photo page's «Сохранить фото» (ActionLambda2 6): PhotoSaveCoroutine names the file and opens the
 * document picker; the picked document gets the photo through savePhoto and SaveChatPhotoTask.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryPhotoSaveTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theSavedPhotoLandsInThePickedDocument() {
        val vm = SignedInModel.signedIn(store)
        val app = SignedInModel.app
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = Message("p1", "", "me", image = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP))
        var asked: String? = null
        // launch only records the suggested name and starts nothing, so the picker's result is
        // played by calling savePhoto directly.
        val picker = object : ActivityResultLauncher<String>() {
            override fun launch(input: String, options: ActivityOptionsCompat?) { asked = input }
            override fun unregister() {}
            override val contract: ActivityResultContract<String, *> get() = ActivityResultContracts.CreateDocument("image/*")
        }
        val saving = mutableStateOf(false)
        val pending = mutableStateOf<Message?>(null)
        // runBlocking lets the suspend work inside invoke finish before the checks below.
        runBlocking { with(PhotoSaveCoroutine(app, photo, vm, picker, saving, pending)) { invoke() } }
        // The name must be Garrotec_photo_ followed by digits, a dot and a word, for example
        // Garrotec_photo_123.png; the actual value is the failure message.
        assertTrue(asked.toString(), asked!!.matches(Regex("Garrotec_photo_\\d+\\.\\w+")))
        assertEquals(photo, pending.value)
        // The document the user picked.
        val target = Uri.parse("content://documents/saved")
        val document = ByteArrayOutputStream()
        // Anything written to the target URI lands in document.
        shadowOf(app.contentResolver).registerOutputStream(target, document)
        runBlocking { savePhoto(app, saving, vm, photo, target) }
        // The photo is a data URI, so the saved bytes must equal the PNG encoded above, byte for
        // byte.
        assertArrayEquals(png, document.toByteArray())
        assertEquals("Фото сохранено", ShadowToast.getTextOfLatestToast())
        assertEquals(false, saving.value)
    }
}
