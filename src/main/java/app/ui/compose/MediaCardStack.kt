package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import su.garrotec.ui.screens.AlbumDeck
import su.garrotec.ui.screens.AlbumSpread
import su.garrotec.viewmodel.Message

/**
 * The two layouts of a media album in the chat (su.garrotec.ui.screens' ChatMediaCardStack), for the
 * restart lambdas that call them from Java (their slots are the compiler's ComposableLambda objects,
 * hence the Any? results).
 */
object MediaCardStack {
    /** The album as a deck of cards, one on top at [selectedIndex]; a swipe reports the next index to [onSelect]. */
    @JvmStatic
    @JvmName("albumDeck")
    @Composable
    fun albumDeck(
        albumId: String,
        messages: List<Message>,
        selectedIndex: Int,
        width: Dp,
        onSelect: (Int) -> Unit,
        tile: @Composable (Message, Modifier) -> Any?,
        timePill: @Composable (Modifier) -> Any?,
    ) = AlbumDeck(albumId, messages, selectedIndex, width, onSelect, { message, modifier -> tile(message, modifier) }, { modifier -> timePill(modifier) })

    /** The album with all of its cards laid out at once. */
    @JvmStatic
    @JvmName("albumSpread")
    @Composable
    fun albumSpread(
        messages: List<Message>,
        width: Dp,
        tile: @Composable (Message, Modifier) -> Any?,
        timePill: @Composable (Modifier) -> Any?,
    ) = AlbumSpread(messages, width, { message, modifier -> tile(message, modifier) }, { modifier -> timePill(modifier) })
}
