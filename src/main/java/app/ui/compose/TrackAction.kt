package app.ui.compose

import android.content.Context
import java.io.File

/**
 * The music card's play button (kind 0) and its control row's play button (kind 1)
 * (MusicBubbleContent2): plays [track], or pauses and resumes it while it is the current one. The
 * file comes from [prepareFile], the view model's prepareMusicPlaybackFile that the chat row hands
 * the card; without it the track's own data plays.
 */
class TrackAction(
    private val track: MusicMessage,
    private val context: Context,
    private val prepareFile: Function1<*, *>?,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val prepare = prepareFile as ((MusicMessage) -> Any?)?
        // ContextActionTask plays it; the player asks for the source's path.
        val resolve: (String) -> String? = { _ -> prepare?.let { (it(track) as? File)?.path } }
        ContextActionTask(track, context, resolve, kind).invoke()
    }
}
