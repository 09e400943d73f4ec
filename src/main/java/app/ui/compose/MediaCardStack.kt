package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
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

    /**
     * [albumDeck] as the compiled content lambdas call it: the width in dp as a Float, the swipe
     * callback as a lambda-group object, the two slots as ComposableLambda, and their own composer.
     */
    @JvmStatic
    @JvmName("albumDeckCall")
    fun albumDeck(
        albumId: String,
        messages: List<Message>,
        selectedIndex: Int,
        width: Float,
        onSelect: (Any?) -> Any?,
        tile: ComposableLambda,
        timePill: ComposableLambda,
        composer: Composer,
        changed: Int,
    ) = composer.restartable(-1633072846, RecomposeWrapper(albumId, messages, selectedIndex, width, onSelect, tile, timePill, changed) as (Composer, Int) -> Unit) {
        albumDeck(
            albumId, messages, selectedIndex, width.dp, { index -> onSelect(index) },
            { message, modifier -> tile.invoke(message, modifier, currentComposer, 0) },
            { modifier -> timePill.invoke(modifier, currentComposer, 0) },
        )
    }

    /** [albumSpread] as the compiled content lambdas call it (see the [albumDeck] overload above). */
    @JvmStatic
    @JvmName("albumSpreadCall")
    fun albumSpread(
        messages: List<Message>,
        width: Float,
        tile: ComposableLambda,
        timePill: ComposableLambda,
        composer: Composer,
        changed: Int,
    ) = composer.call {
        albumSpread(
            messages, width.dp,
            { message, modifier -> tile.invoke(message, modifier, currentComposer, 0) },
            { modifier -> timePill.invoke(modifier, currentComposer, 0) },
        )
    }
}
