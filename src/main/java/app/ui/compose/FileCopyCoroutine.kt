/*
 * Looks up a file for an entry through an optional resolver, then switches to the main dispatcher
 * for the outcome. It calls handleFile when the result is a regular file with positive length. It
 * calls handleMissingFile when the resolver is absent, returns null, or gives a directory or empty
 * file. Any exception goes to handleFileError.
 */
package app.ui.compose

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import app.ui.compose.MusicMessage as FileEntry
import app.ui.compose.playAudioFile as handleFile

internal suspend fun fileCopyCoroutine(
    moviesRetryActiveState: ((FileEntry) -> File?)?,
    repeatMode: FileEntry,
    tgProviderHashesState: Context,
) {
    try {
        val mediaFile = moviesRetryActiveState?.invoke(repeatMode)
        if (mediaFile == null || !mediaFile.isFile || mediaFile.length() <= 0L) {
            withContext(Dispatchers.Main) {
                handleMissingFile()
            }
        } else {
            mediaFile.length()
            withContext(Dispatchers.Main) {
                handleFile(repeatMode, mediaFile, tgProviderHashesState)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            handleFileError()
        }
    }
}
