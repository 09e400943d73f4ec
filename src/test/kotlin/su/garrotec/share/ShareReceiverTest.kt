/*
 * Follows a shared photo from an ACTION_SEND intent through ShareReceiverActivity, which finishes
 * at once and forwards the intent to MainActivity with the read-URI grant kept. The MainActivity
 * controller is only built, not created; the signed-in model is assigned to it and the forwarded
 * intent is delivered through newIntent. Another pass over the activity's intent must leave
 * pendingShare empty, so the share reaches the model once.
 */
package su.garrotec.share

import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelStore
import app.share.AttachmentType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.MainActivity
import su.garrotec.viewmodel.SignedInModel

/**
 * A photo shared from another app (ACTION_SEND, as Android delivers it) goes through
 * ShareReceiverActivity to the running MainActivity, which hands it to the view model once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareReceiverTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aSharedPhotoWithTextReachesTheViewModelOnce() {
        val vm = SignedInModel.signedIn(store)
        val photo = Uri.parse("content://com.example.gallery/images/cat.jpg")
        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, photo).putExtra(Intent.EXTRA_TEXT, "Смотри")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The URI also goes into the ClipData, as Android delivers shares, so the read grant
        // covers it.
        send.clipData = ClipData.newRawUri(null, photo)

        val receiver = Robolectric.buildActivity(ShareReceiverActivity::class.java, send).create().get()
        assertTrue(receiver.isFinishing)
        val forwarded = shadowOf(receiver).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component!!.className)
        // The forwarded intent must keep the read grant, or MainActivity could not open the photo.
        assertTrue(forwarded.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        val main = Robolectric.buildActivity(MainActivity::class.java)
        main.get().viewModel = vm
        main.newIntent(forwarded)

        val item = vm.pendingShare!!.items.single()
        // The name matches the URI's last path segment, and image/jpeg yields the IMAGE kind.
        assertEquals(listOf(photo, "image/jpeg", "cat.jpg", AttachmentType.IMAGE), listOf(item.uri, item.mime, item.name, item.kind))
        assertEquals("Смотри", vm.pendingShare!!.text)
        // Clears the share, as consuming it would, before the second pass.
        vm.pendingShare = null
        main.get().handleShareIntent(main.get().intent, vm) // as ActivityStartup does again on its next pass
        assertNull(vm.pendingShare)
    }
}
