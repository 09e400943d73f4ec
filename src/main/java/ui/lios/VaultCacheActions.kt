package ui.lios

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation

// The two clean-up buttons of the storage screen (LaunchStateAction): each empties its section's
// directories off the main thread, reports what was freed in the status line and bumps the refresh
// counter so the storage report is read again.

/** Deletes everything under [dirs] (the directories stay); the bytes and files removed. */
private fun wipeContents(dirs: List<File>): Pair<Long, Int> {
    var bytes = 0L
    var count = 0
    for (dir in dirs) {
        dir.listFiles()?.forEach { child ->
            child.walkBottomUp().forEach { f ->
                if (f.isFile) {
                    val size = f.length()
                    if (f.delete()) {
                        bytes += size
                        count++
                    }
                } else {
                    f.delete()
                }
            }
        }
    }
    return bytes to count
}

/** "Очистить временные": clears the cache directory, where the open copies of viewed files live. */
class ClearTempFilesAction(
    private val context: Context,
    private val status: MutableState<String>,
    private val refresh: MutableIntState,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // CacheCleaner (which VaultScreenContent imports): files older than ten minutes.
        val bytes = withContext(Dispatchers.IO) { CacheCleaner(context).clean() }
        status.value = if (bytes == 0L) "Временных файлов нет" else "Временные файлы удалены: ${formatBytes(bytes)}"
        refresh.intValue = refresh.intValue + 1
    }
}

/**
 * "Очистить медиа-кэш": empties the media cache (avatars, music, profile covers and videos,
 * notification avatars; the dirs of the storage report's "media" section). Guess: these are caches
 * that are loaded again when next shown.
 */
class ReleaseMediaCacheAction(
    private val context: Context,
    private val status: MutableState<String>,
    private val refresh: MutableIntState,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val root = File(context.noBackupFilesDir, "encrypted_media_cache_v2")
        val dirs = listOf("avatars", "music", "profile_covers", "profile_videos", "notification_avatars").map { File(root, it) }
        val (bytes, count) = withContext(Dispatchers.IO) { wipeContents(dirs) }
        status.value = if (count == 0) "Медиа-кэш уже пуст" else "Медиа-кэш очищен: ${formatBytes(bytes)}"
        refresh.intValue = refresh.intValue + 1
    }
}
