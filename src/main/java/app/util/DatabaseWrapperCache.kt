/*
 * Reuses the DatabaseHandle kept in the holder while it wraps this same SQLiteDatabase; otherwise
 * builds a new handle and stores it there.
 */
package app.util

import android.database.sqlite.SQLiteDatabase
import app.db.DatabaseHandle
import app.sqlite.DatabaseRefHolder

object DatabaseWrapperCache {

    fun getOrCreateWrapper(refHolder: DatabaseRefHolder, sqLiteDatabase: SQLiteDatabase): DatabaseHandle {
        val cached = refHolder.db as DatabaseHandle?
        if (cached != null && cached.delegate == sqLiteDatabase) return cached
        val fresh = DatabaseHandle(sqLiteDatabase)
        refHolder.db = fresh
        return fresh
    }
}
