/*
 * Exercises the chat's media handlers directly, without composing a screen. CaptionSubmitHandler,
 * PhotoAttachmentLoader2 and MessageActionClick are built by hand from a signed-in view model,
 * fresh Compose state holders and a main-dispatcher scope. The bodies LocalServer records are read
 * back to check what left the app. The peer's key is this device's own identity key, so the test
 * can decrypt what was encrypted for the peer.
 */
package app.ui.compose

import android.Manifest
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.ViewModelStore
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import app.camera2.BytesMediaSource
import app.camera2.RecentMedia
import app.media2.MediaUtils
import app.media2.VoiceRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * Media messages from the chat screen: a picked photo confirmed with its caption reaches
 * the server encrypted for the peer and is sent with the caption; an unreadable photo from the
 * recent-media strip sends nothing; the mic button starts the voice recorder only once the
 * microphone is granted.
 */
@RunWith(RobolectricTestRunner::class)
class PickedMediaTest {
    private val store = ViewModelStore()
    /**
     * Handlers launch their work in this scope; clear() cancels it after each test so no upload
     * stays in flight.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @After
    fun clear() {
        scope.cancel()
        store.clear()
    }

    /**
     * Fills every state parameter the handlers take but the test does not inspect; each call
     * returns a new, separate holder.
     */
    private fun state(): MutableState<Any?> = mutableStateOf(null)

    @Test
    fun aPickedPhotoConfirmedWithItsCaptionIsUploadedEncryptedAndSent() {
        val vm = SignedInModel.signedIn(store)
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.friendCryptoKeys["pk-bob"] = bobKey
        vm.currentChatId = "pk-bob"
        LocalServer.replies["/api/photo/upload"] = { JSONObject().put("success", true).put("image_id", "img-1") }
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-1") }
        // Drops any send body left by an earlier request so that the wait below ends only on this
        // test's send.
        LocalServer.bodies.remove("/api/send")
        val photo = "PHOTO-PLAINTEXT-0123456789".toByteArray()
        val selected = state().apply { value = "picked" }
        val dialog = state().apply { value = true }

        // The handler is a function object: it is built with the picked bytes and the state
        // holders, then invoked with the caption.
        CaptionSubmitHandler(BytesMediaSource(photo), selected, dialog, state(), state(), mutableIntStateOf(0), vm,
            SignedInModel.app, scope, state(), state(), state(), state(), state(), state(), LazyListState())("Закат")
        // Blocks until the send request's body is recorded, because the upload and the send both
        // run asynchronously in scope.
        awaitMain { LocalServer.bodies.containsKey("/api/send") }

        // A finished submit clears the selected media and closes the caption dialog.
        assertEquals(listOf(null, false), listOf(selected.value, dialog.value))
        val upload = String(LocalServer.bodies["/api/photo/upload"]!!, Charsets.ISO_8859_1)
        // Pulls the encrypted file part out of the multipart body: the bytes after the photo.enc
        // part's blank header line, up to the next boundary. ISO-8859-1 maps each byte to one char
        // and back, so the binary part survives the round trip.
        val part = upload.substringAfter("filename=\"photo.enc\"").substringAfter("\r\n\r\n").substringBefore("\r\n--")
        // The photo goes out as the JPEG the view model compresses it to, readable with the peer's key only.
        assertArrayEquals(MediaUtils.compressImage(photo), AttachmentCrypto.decryptBlob(SignedInModel.app, bobKey, part.toByteArray(Charsets.ISO_8859_1)))
        val sent = LocalServer.lastBody("/api/send")!!
        assertEquals(listOf("img-1", "pk-bob"), listOf(sent.getString("image_id"), sent.getString("friend_key")))
        assertEquals("Закат", CryptoManager.decryptText(SignedInModel.app, bobKey, sent.getString("text")))
    }

    @Test
    fun anUnreadablePhotoFromTheStripShowsAToastAndSendsNothing() {
        val vm = SignedInModel.signedIn(store)
        vm.currentChatId = "pk-bob"
        vm.toast = null
        val before = LocalServer.requests.size
        // A content URI that nothing resolves in this environment, so opening it fails.
        val gone = RecentMedia(Uri.parse("content://media/external/images/media/404"), false, 0L, 0L)

        runBlocking {
            PhotoAttachmentLoader2(vm, SignedInModel.app, gone, mutableStateOf(false), mutableStateOf(null),
                mutableIntStateOf(0), scope, mutableStateOf(null), mutableStateOf(null), mutableStateOf(emptyList()),
                mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), LazyListState())
        }

        assertEquals("Снимок недоступен", vm.toast)
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/photo/upload" || it.first == "/api/send" })
    }

    @Test
    fun theMicButtonStartsTheRecorderOnlyWithTheMicrophoneGranted() {
        val vm = SignedInModel.signedIn(store)
        val app = SignedInModel.app
        val haptics = object : HapticFeedback {
            override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) = Unit
        }
        val recorder = VoiceRecorder(app)
        val click = MessageActionClick(haptics, app, recorder, vm, state(), state(), mutableIntStateOf(0), state(),
            state(), mutableIntStateOf(0), state(), state(), 0)

        // The same click object is invoked twice, once with RECORD_AUDIO denied and once with it
        // granted, so the grant is the only difference between the two outcomes.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        click.invoke()
        assertFalse(recorder.recording)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click.invoke()
        assertTrue(recorder.recording)
        // Stops and drops the recording so the recorder does not stay active after the test.
        recorder.discard()
    }
}
