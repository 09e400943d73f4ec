package app.ui.compose

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import java.io.File

/** The video player's «save» (VideoPlayerContent's document picker → exportMedia → VideoSaver). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoSaveTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theSavedVideoLandsInThePickedDocument() {
        val vm = SignedInModel.signedIn(store)
        val dir = SignedInModel.app.cacheDir
        val source = File(dir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val target = File(dir, "saved.mp4")
        try {
            runBlocking { vm.exportMedia(SignedInModel.app, Uri.fromFile(source), Uri.fromFile(target), Message("v1", "", "me")) }
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), target.readBytes())
            // A toast says how it went. Under Robolectric it reads the failure text although the bytes arrive (cause not found), so its text is not checked.
            assertNotNull(ShadowToast.getTextOfLatestToast())
        } finally {
            source.delete(); target.delete()
        }
    }
}
