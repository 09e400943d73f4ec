package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Fetches and decrypts the video [videoUrl] (a media id) of [message] for the gallery's video page,
 * for galleryVideoPage and LoadVideoAction: [playing] is up while decrypting (a second call meanwhile
 * does nothing), [position]/[duration] follow the loaded and total bytes, and the decrypted file's
 * path goes to [errorState] and [loadedUrls]; a blank path raises [ready] (the failure flag, which
 * shows the retry button). Once [started] is cleared (the page left composition) no state is written.
 */
internal fun loadVideo(
    videoUrl: String,
    viewModel: GarrotecViewModel,
    message: Message,
    playing: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    position: MutableLongState,
    duration: MutableLongState,
    started: AtomicBoolean,
    loadedUrls: Set<String>,
    errorState: MutableState<in String>,
) {
    // This guard stops a second concurrent load when a retry comes in while decrypting.
    // Without a video id there is nothing to fetch.
    if (videoUrl.isBlank() || playing.value) return
    playing.value = true
    ready.value = false
    position.longValue = 0L
    duration.longValue = 0L
    viewModel.loadMedia(
        message.id,
        videoUrl,
        { loaded: Long, total: Long ->
            if (started.get()) {
                position.longValue = loaded
                duration.longValue = total
            }
        },
        { path: String? ->
            if (started.get()) {
                playing.value = false
                // A null or blank path from the loader counts as a failure, and the retry
                // button is shown.
                if (path.isNullOrBlank()) {
                    ready.value = true
                } else {
                    (loadedUrls as? MutableSet<String>)?.add(path)
                    errorState.value = path
                }
            }
        }
    )
}
