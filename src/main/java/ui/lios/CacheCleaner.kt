/*
 * Deletes stale files from the app cache directory and returns how many bytes those deletions
 * freed.
 */
package ui.lios

import android.content.Context

class CacheCleaner(private val context: Context) {
  suspend fun clean(): Long {
    var freed = 0L
    // Files older than ten minutes are removed, then empty subdirectories.
    val cutoff = System.currentTimeMillis() - 10 * 60_000
    // Bottom-up order visits children before their folder, so a folder emptied in this pass is
    // already empty when it is checked.
    context.cacheDir.walkBottomUp().forEach {
      if (it.isFile && it.lastModified() < cutoff) {
        val size = it.length()
        // The size is read before deleting and is counted only if the delete succeeds.
        if (it.delete()) freed += size
      } else if (it.isDirectory && it != context.cacheDir && it.list()?.isEmpty() == true) {
        it.delete()
      }
    }
    return freed
  }
}
