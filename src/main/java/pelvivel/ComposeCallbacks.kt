package pelvivel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * One callback shape for several screens; kind picks the branch and fixes how the five captured
 * values are cast. The argument is the value the caller reports (typed text or a done flag).
 */
@Suppress("UNCHECKED_CAST")
class ComposeCallbacks(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Video message sent (or not): the sending flag drops either way; on success the
            // recorded file, its duration and the reply it answered are cleared.
            13 -> {
                (first as MutableState<Boolean>).value = false
                if (value as Boolean) {
                    (second as MutableState<String?>).value = null
                    (third as MutableIntState).intValue = 0
                    (fourth as MutableState<String?>).value = null
                    (fifth as MutableState<String?>).value = null
                }
            }
            // Video load reported back (the view model's loadMedia: "FILE:<path>", or "" when it
            // failed): preparing ends; the loaded source becomes the note's pending url, while a
            // failed load stops playback and marks the player for a reset, so the next tap starts over.
            15 -> {
                (first as MutableState<Boolean>).value = false
                if ((value as String).isEmpty()) {
                    (second as MutableState<Boolean>).value = true
                    (third as MutableState<Boolean>).value = false
                    (fourth as MutableState<Boolean>).value = false
                    (fifth as MutableState<String>).value = ""
                } else {
                    (fifth as MutableState<String>).value = value
                }
            }
            // Add-friend input: the typed key or link replaces the text and any earlier error.
            17 -> {
                (fourth as MutableState<String>).value = value as String
                (fifth as MutableState<String?>).value = null
                (first as GarrotecViewModel).error = null
            }
            else -> error("ComposeCallbacks: unknown kind $kind")
        }
    }
}
