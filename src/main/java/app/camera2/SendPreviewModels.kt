package app.camera2

import android.net.Uri
import androidx.compose.ui.graphics.Color
import java.io.File

/** Accent of the send preview's caption echo. */
val NeonBlue = Color(0xFF14A0D0)

/** Lifetime of an auto-deleting send: one day. */
const val DELETE_24H_MS = 24L * 60 * 60 * 1000

/** What the send preview shows: a capture, a gallery pick, an avatar, a document, a voice note or a live stream. */
sealed class CapsMode {
    class Camera(val result: CameraResult) : CapsMode()
    class Gallery(val uri: Uri, val mime: String?) : CapsMode()
    class Avatar(val result: AvatarResult) : CapsMode()
    class Document(val uri: Uri, val docName: String?) : CapsMode()
    class Voice(val uri: Uri, val path: String) : CapsMode()
    object Live : CapsMode()
}

/** The outcome of the camera: a photo, a video or a voice note. */
sealed class CameraResult {
    class Photo(val uri: Uri?) : CameraResult()
    class Video(val uri: Uri?) : CameraResult()
    object Voice : CameraResult()
}

/** The outcome of the avatar picker. */
abstract class AvatarResult {
    class Selected(val uri: Uri) : AvatarResult()
    object None : AvatarResult()
}

/** Vertical crop of the preview when it was sent. */
data class CropInfo(val offset: Float, val scale: Float, val rotation: Float, val fraction: Float)

/** One media item ready to send, with its caption, crop, lifetime, silence and voice effect. */
data class SendCandidate(
    val media: CapsMode,
    val caption: String,
    val crop: CropInfo?,
    val ttlMs: Long? = null,
    val isSilent: Boolean = false,
    val audioFx: (() -> ByteArray?)? = null,
)

/** What the send preview hands to its caller. */
data class ComposeOperation(val candidate: SendCandidate)

/** Photo swipe: the farthest the card moves and the fraction of the drag that is. */
object PhotoSwipe {
    const val MAX_DELTA_PX = 300f
    const val MAX_FRACTION = 0.25f
}

/** Share of the photo swipe limit that a release must pass to send. */
object SwipeSendMapping {
    const val THRESHOLD_FRACTION = 0.85f
}

/** Tilt of the card while it is swiped, and the pivot that tilt turns about. */
object SwipeBank {
    const val MAX_BANK_DEGREES = 8f

    fun bankAngleDegrees(stage: Float): Float = -MAX_BANK_DEGREES * stage.coerceIn(0f, 1f)

    fun pivotXFractionForBank(bank: Float): Float = (0.5f - bank / (2f * MAX_BANK_DEGREES)).coerceIn(0f, 1f)
}

/** The voice note's audio and the effect applied to it before an auto-deleting send. */
object VoiceEvalCLoad {
    class FxResult(val out: ByteArray?)

    /** The voice effect of the log: the audio as recorded. */
    val logVoiceFx: (ByteArray) -> ByteArray = { it }

    fun extractAudio(file: File): Result<ByteArray> = runCatching { file.readBytes() }

    fun applyAudioFx(src: ByteArray, fx: (ByteArray) -> ByteArray): FxResult = FxResult(runCatching { fx(src) }.getOrNull())
}
