/*
 * Builds or rebinds a VideoPlayerView for one URI and mirrors its playback callbacks into Compose
 * state. The tag stores the URI string so a rebind can tell whether the view still shows the same
 * video. Of the three callbacks passed to playUri, the first sets playing and stores its value in
 * positionMs, the second clears loading, and the third passes the items to GalleryViewerSession,
 * calls onClick and clears errorState.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

/** Mode 0 creates the view from a [Context]; any other mode rebinds an existing [VideoPlayerView] to [uri]. */
class VideoViewFactory(
    private val uri: Uri,
    private val playingState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val positionMs: MutableState<Long>,
    private val items: List<GalleryItem>,
    private val onClick: () -> Unit,
    private val errorState: MutableState<Boolean>,
    private val mode: Int,
) : (Any) -> Any {
    override fun invoke(arg: Any): Any {
        when (mode) {
            0 -> {
                // Mode 0 needs a Context argument and returns the new view. Other modes need a
                // VideoPlayerView and return Unit, and an argument of the wrong type throws
                // ClassCastException.
                val ctx = arg as Context
                return VideoPlayerView(ctx).apply {
                    tag = uri.toString()
                    playUri(
                        uri,
                        { durationMs: Long ->
                            playingState.value = true
                            loadingState.value = false
                            positionMs.value = durationMs
                        },
                        {
                            // Unlike the rebind path, this callback resets positionMs to 0 and
                            // leaves playingState unchanged.
                            positionMs.value = 0
                            loadingState.value = false
                        },
                        {
                            GalleryViewerSession.setItems(items)
                            onClick()
                            errorState.value = false
                        }
                    )
                }
            }
            else -> {
                val view = arg as VideoPlayerView
                // A recycled view showing another video starts over from a clean state.
                if (view.tag != uri.toString()) {
                    view.tag = uri.toString()
                    playingState.value = false
                    loadingState.value = false
                    // A changed video resets the position to 0.
                    positionMs.value = 0
                }
                // playUri runs on every rebind, even when the tag matches and no state was reset.
                view.playUri(
                    uri,
                    { durationMs: Long ->
                        positionMs.value = durationMs
                        playingState.value = true
                        loadingState.value = false
                    },
                    {
                        // This callback clears playingState but keeps positionMs.
                        loadingState.value = false
                        playingState.value = false
                    },
                    {
                        GalleryViewerSession.setItems(items)
                        onClick()
                        errorState.value = false
                    }
                )
                return Unit
            }
        }
    }
}
