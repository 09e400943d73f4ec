package app.ui.compose

import android.media.MediaMetadataRetriever

import androidx.compose.runtime.DisposableEffectScope

import java.io.File
import java.io.FileInputStream

/**
 * File-backed callbacks selected by [mode]: 0 points a [MediaMetadataRetriever]
 * at the file, 1 builds the disposable-effect result for the file, any other
 * value opens a stream positioned at the given offset.
 */
class MediaFileSource(val file: File, val mode: Int) : (Any?) -> Any {
    /**
     * The arg type must match the mode, otherwise the cast throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any = when (mode) {
        0 -> {
            (arg as MediaMetadataRetriever).setDataSource(file.absolutePath)
            Unit
        }
        // The effect result receives the same file and a fixed mode of 2.
        1 -> TempFileDisposer(arg as DisposableEffectScope, file, 2)
        else -> FileInputStream(file).also { it.channel.position(arg as Long) }
    }
}
