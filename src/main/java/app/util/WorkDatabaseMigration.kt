/*
 * Moves WorkManager's database from the default database directory into noBackupFilesDir, but only
 * if the old file exists. The main file and its -journal, -shm and -wal companions are each
 * renamed to the same name under the target, and companions that are absent are skipped. A failed
 * rename is neither retried nor thrown.
 */
package app.util

import android.content.Context
import androidx.work.Logger
import java.io.File

fun migrateWorkDatabase(context: Context) {
    val legacy = context.getDatabasePath("androidx.work.workdb")
    if (!legacy.exists()) {
        return
    }
    Logger.get()
    val source = context.getDatabasePath("androidx.work.workdb")
    val target = File(context.noBackupFilesDir, "androidx.work.workdb")
    // Moves the database and its extra files into the target directory.
    val paths = arrayOf("-journal", "-shm", "-wal").associate { File(source.path + it) to File(target.path + it) } + (source to target)
    // The map keeps insertion order, so the journal, shm and wal files are moved before the main
    // database file, which was added last.
    for (entry in paths.entries) {
        val from = entry.key
        val to = entry.value
        if (from.exists()) {
            if (to.exists()) {
                Logger.get()
                to.toString()
            }
            // renameTo reports failure by returning false rather than throwing, so a failed move
            // leaves the source file where it was.
            val moved = from.renameTo(to)
            if (moved) {
                from.toString()
                to.toString()
            } else {
                from.toString()
                to.toString()
            }
            Logger.get()
        }
    }
}
