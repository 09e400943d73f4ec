package app.ui.compose

import android.content.Context

/**
 * The device's scores of music tracks: each listening event adds its weight to the track's score
 * (kept in the "track_scores" preferences, by track id). Only the full listen is scored so far.
 */
object TrackScoreManager {
    /** A track listened to the end. */
    const val LISTENED_FULL = 3

    private const val PREFS = "track_scores"

    /** Adds [points] to the score of track [trackId]. */
    fun add(context: Context, trackId: String, points: Int) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putInt(trackId, prefs.getInt(trackId, 0) + points).apply()
    }
}
