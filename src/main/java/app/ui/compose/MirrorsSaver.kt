package app.ui.compose

import android.content.Context
import su.garrotec.network.GarrotecAPI

/**
 * Saves the mirror list to preferences and returns the result of the save.
 */
class MirrorsSaver(
    private val context: Context?,
    private val mirrors: ArrayList<String>
) {
    /**
     * context must not be null here; the !! throws a NullPointerException before anything is
     * saved.
     */
    suspend fun save(): Boolean {
        val result = GarrotecAPI.saveMirrorsToPrefs(context!!, mirrors, true)
        return result
    }
}
