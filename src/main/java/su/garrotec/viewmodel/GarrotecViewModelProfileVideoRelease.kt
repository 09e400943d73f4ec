package su.garrotec.viewmodel

/**
 * Lets go of a profile video that a screen played: the plain (decrypted) copies made for playback
 * of [videoId] are deleted, the encrypted cache entry stays. A later play makes a new copy
 * (cachedProfileVideo no longer finds the deleted file).
 */
fun GarrotecViewModel.releaseProfileVideo(videoId: String) {
    io {
        synchronized(profileVideoDiskCache) {
            profileVideoDiskCache.videoFile(videoId)?.let { profileVideoDiskCache.deleteVariants(it) }
        }
    }
}
