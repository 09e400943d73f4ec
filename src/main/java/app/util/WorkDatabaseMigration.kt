package app.util

import android.content.Context
import java.io.File

/**
 * Moves WorkManager's database from the default database directory into another directory. It does
 * nothing when no database exists at the old path.
 */
fun migrateWorkDatabase(context: Context) {
    val legacy = context.getDatabasePath("androidx.work.workdb")
    if (!legacy.exists()) {
        return
    }
    f2.s_2.a()
    val source = context.getDatabasePath("androidx.work.workdb")
    val target = File(g2.a_2.a.a(context), "androidx.work.workdb")
    // Moves the database and its extra files into the target directory.
    val paths = g2.o_2.a.associate { File(source.path + it) to File(target.path + it) } + (source to target)
    for (entry in paths.entries) {
        val from = entry.key
        val to = entry.value
        if (from.exists()) {
            if (to.exists()) {
                f2.s_2.a()
                to.toString()
            }
            val moved = from.renameTo(to)
            if (moved) {
                from.toString()
                to.toString()
            } else {
                from.toString()
                to.toString()
            }
            f2.s_2.a()
        }
    }
}
