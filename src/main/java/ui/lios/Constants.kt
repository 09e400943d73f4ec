package ui.lios

import lios.LiosRuntime

/** Holders that the Lios screens read their lists from. */
object Constants {
    /** The data the session-kind apps keep while the process lives. */
    object states {
        /** One key/value map per app, copied so the screen never sees later writes. */
        fun loadallstates(): List<Map<String, String>> =
            synchronized(LiosRuntime.appDataCache) { LiosRuntime.appDataCache.values.map { HashMap(it) } }
    }
}
