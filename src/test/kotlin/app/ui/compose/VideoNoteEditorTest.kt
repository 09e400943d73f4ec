/*
 * Covers the video-note recording overlay and the editor it opens. The first case writes a small
 * temp file to the cache and points the overlay's kept-note path at it. It then taps the note's
 * circle and waits for the editor's hint text. The second case composes the editor directly with
 * two prepared frames and a 0 to 6000 range. It picks the frame at 2500 and checks that choosing
 * it as the start moves the range's start there. The temp file and the player are released in
 * finally blocks.
 */
package app.ui.compose

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import ui.chat.AttachmentKind
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a tap on a kept video note's circle (RecordOverlay) opens the video message editor over it. */
@RunWith(RobolectricTestRunner::class)
class VideoNoteEditorTest : SignedInScreenTest() {
    @Test
    fun theKeptNotesCircleOpensItsEditor() {
        val vm = SignedInModel.signedIn(store)
        // The file only needs to exist with some bytes at the path that the overlay is given.
        val note = java.io.File.createTempFile("note_", ".mp4", SignedInModel.app.cacheDir).apply { writeBytes(ByteArray(64)) }
        try {
            // The same path is given to the overlay twice, once as a plain string and once here as
            // state.
            val path = mutableStateOf<String?>(note.absolutePath)
            compose.setContent {
                RecordOverlay(
                    mutableStateOf(false), 1f, 0f, vm, mutableFloatStateOf(0f), mutableStateOf(""), mutableStateOf(""),
                    note.absolutePath, mutableIntStateOf(3), mutableStateOf(true), LocalHapticFeedback.current,
                    mutableStateOf<AttachmentKind?>(null), mutableIntStateOf(0), mutableStateOf(false), path,
                )
            }
            // The circle is found by its content description, and the editor may take a moment to
            // open, hence the wait that follows.
            compose.onNodeWithContentDescription("Видеосообщение").performClick()
            // Polls for up to 5 s until a node with the editor's hint text exists.
            compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Обрежьте начало и конец, выберите первый кадр")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Границы видео").assertExists()
        } finally {
            note.delete()
        }
    }

    @Test
    fun aPickedFrameBecomesTheClipsStart() {
        // Range values are milliseconds, matching the 6000 duration state and the 2500 frame
        // timestamp.
        val range = mutableStateOf<ClosedFloatingPointRange<Float>>(0f..6000f)
        val picked = androidx.compose.runtime.mutableLongStateOf(0L)
        val frames = mutableStateOf(listOf<Pair<Long, android.graphics.Bitmap>>())
        val frame = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        // Two frames at 0 and 2500 ms share one bitmap; only their timestamps matter to the labels
        // and the new start.
        frames.value = listOf(0L to frame, 2500L to frame)
        // The editor takes a real player. It is released through runOnIdle in the finally block so
        // that the release happens on the main thread.
        val player = androidx.media3.exoplayer.ExoPlayer.Builder(SignedInModel.app).build()
        try {
            // VideoMessageEditor returns a composable lambda, and the trailing () invokes it
            // inside setContent.
            compose.setContent {
                VideoMessageEditor(
                    androidx.compose.ui.graphics.Color.Cyan, androidx.compose.runtime.mutableLongStateOf(6000L), range,
                    picked, player, {}, mutableStateOf(false), mutableStateOf(null),
                    mutableStateOf(false), frames, androidx.compose.runtime.rememberCoroutineScope(),
                    "note", SignedInModel.app, { _, _ -> }, 0,
                )()
            }
            // The 2500 ms frame is labelled 0:02 because the label shows whole seconds. Tapping it
            // selects that frame before the start button is used.
            compose.onNodeWithContentDescription("Кадр 0:02").performScrollTo().performClick()
            // «Начать видео с этого кадра» (PlayerSeekAction 0) moves the clip's start there.
            compose.onNodeWithText("Начать видео с этого кадра").performScrollTo().performClick()
            // Only the start is checked and compared as a Float; the range's end is not asserted.
            compose.runOnIdle { assertEquals(2500f, range.value.start) }
        } finally {
            compose.runOnIdle { player.release() }
        }
    }
}
