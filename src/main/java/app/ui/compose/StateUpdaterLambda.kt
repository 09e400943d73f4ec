/*
 * One setter class serves many state updates: kind picks the cast and, for text, a length limit,
 * and a companion function draws a music card's cover image.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import androidx.compose.ui.text.input.TextFieldValue
import app.attachment.ValueMapper

// Shared state setter; kind selects how the incoming value is converted before it is stored.
@Suppress("UNCHECKED_CAST")
class StateUpdaterLambda(
    private val kind: Int,
    target: MutableState<*>
) : (Any?) -> Unit {
    /**
     * The unchecked cast lets each branch store any type; a value of the wrong type for its kind
     * throws ClassCastException at the cast in invoke.
     */
    private val state = target as MutableState<Any?>
    override fun invoke(value: Any?) {
        // Kinds outside 0 to 28 store a string only if it is at most 300 characters long, and
        // otherwise leave the state unchanged.
        when (kind) {
            // take keeps shorter strings whole and cuts longer ones, so a 5000-character input is
            // stored as its first 4000 characters.
            0 -> state.value = (value as String).take(4000)
            1 -> state.value = (value as String).take(1000)
            2 -> state.value = value as Boolean
            3 -> state.value = (value as String).take(1000)
            4 -> state.value = (value as String).take(1000)
            5 -> state.value = value as Boolean
            6 -> state.value = (value as String).take(64)
            7 -> state.value = (value as String).take(64)
            8 -> state.value = (value as String).take(500)
            9 -> state.value = value as String
            10 -> state.value = value as String
            // Here value is the list scope, not a new state value: it emits one item per element
            // of the list already in state, and each item is drawn by ComposeSlot(state, 0) with
            // the current composer.
            11 -> (value as LazyListScope).items(count = (state.value as List<*>).size, key = ValueMapper(26), itemContent = { index -> ComposeSlot(state, 0).invoke(this, index, androidx.compose.runtime.currentComposer, 0) })
            12 -> state.value = value as List<*>?
            13 -> state.value = value as List<*>?
            14 -> state.value = (value as String).take(1000)
            15 -> state.value = value as Boolean
            // Keeps the stored text and composition, taking only the cursor or selection from the
            // incoming value.
            16 -> state.value = (state.value as TextFieldValue).copy(selection = (value as TextFieldValue).selection)
            17 -> state.value = (value as String).take(300)
            18 -> state.value = value as String
            19 -> state.value = value as String
            20 -> state.value = value as String
            21 -> state.value = value as String
            22 -> state.value = value as Int?
            23 -> state.value = value as String
            24 -> state.value = value as String
            25 -> state.value = value as String
            26 -> state.value = value as String
            27 -> state.value = value as String
            28 -> state.value = value as MiniAppFilter
            else -> if ((value as String).length <= 300) state.value = value
        }
    }

    companion object {
        /**
         * The music card's cover layer (MusicBubbleContent2), with an explicit composer: the cover
         * at [url] faintly behind the card, a little clearer while the track plays ([active]); no
         * cover, no layer. [blur], [changed] and [defaults] are the compiled call's slots. (The
         * alphas are guessed.)
         */
        @JvmStatic
        fun invokeCover(url: String, active: Boolean, modifier: Modifier, blur: Float, composer: Composer, changed: Int, defaults: Int) {
            if (url.isBlank()) return
            composer.emit {
                AsyncImage(url, null, modifier, contentScale = ContentScale.Crop, alpha = if (active) 0.35f else 0.2f)
            }
        }
    }
}
