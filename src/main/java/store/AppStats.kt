package store

import lios.LappManifest

/**
 * Store figures of one app: mean rating (0 without votes), number of votes and installs.
 */
data class AppStat(val rating: Double, val votes: Int, val installs: Long)

/**
 * The Store's ratings file, by app id.
 */
data class AppStats(val byId: Map<String, AppStat>) {
    companion object {
        /** No ratings: the value shown before the file loads or when it is unreadable. */
        val EMPTY = AppStats(emptyMap())

        /** Keys of the ratings file are app ids, checked as manifests check them. */
        val ID_RE: Regex = LappManifest.ID_PATTERN
    }
}
