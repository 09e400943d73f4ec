package su.garrotec.viewmodel

import android.graphics.Bitmap

/**
 * The poster of profile video [key] kept in the profile video disk cache (made when the video was
 * cached), remembered in the session's poster cache; null when no poster is on disk.
 */
fun GarrotecViewModel.loadProfilePoster(key: String): Bitmap? =
    synchronized(profileVideoDiskCache) { profileVideoDiskCache.getPoster(key) }
        ?.also { rememberProfilePoster(key, it) }
