/*
 * Applies a one-argument UI event to a pair of Compose states. The mode chooses the cast, any
 * input cleanup, and what goes into each state. Most modes store the new value and reset a
 * companion status to "" or false. Others normalise text, turn a call state into a label, or
 * realign formatting spans after a text edit. Mode 17 alone returns a DisposeAction instead of
 * writing state, and every other path returns Unit. Casts are unchecked, so each caller must match
 * the argument type of its mode.
 */
package app.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.input.TextFieldValue
import app.camera2.BytesMediaSource
import app.cat.DisposeAction
import app.channelpost.ChannelPostSpan
import app.ui.compose.writeFlag
import call.CallState
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.UserProfile

class StateUpdateAction(
    val mode: Int,
    val valueState: MutableState<Any?>,
    val statusState: MutableState<Any?>,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                valueState.value = p1 as String
                statusState.value = ""
            }
            1 -> {
                // Uppercases the input, keeps only characters from the allowed set, caps it at 12
                // and groups it in fours. For example, "ab-c1 d2ef gh" becomes "ABCD-2EFG-H", and
                // the 1 is dropped because it is not in the set.
                val cleaned = buildString {
                    (p1 as String).uppercase().forEach { character ->
                        if (character in "ABCDEFGHJKMNPQRSTVWXYZ23456789") append(character)
                    }
                }.take(12)
                valueState.value = cleaned.chunked(4).joinToString("-")
                statusState.value = ""
            }
            2 -> {
                valueState.value = p1 as String
                statusState.value = ""
            }
            3 -> {
                valueState.value = p1 as Result<Unit>?
                statusState.value = false
            }
            4 -> {
                val state = p1 as CallState
                valueState.value = state
                // The label is picked by ordinal position, so reordering the CallState constants
                // changes the text shown. Ordinal 0 and anything above 5 give an empty label.
                statusState.value = when (state.ordinal) {
                    1 -> "Вызов..."
                    2 -> "Звонок..."
                    3 -> "Соединение..."
                    4 -> "Идёт звонок"
                    5 -> "Завершён"
                    else -> ""
                }
            }
            5 -> {
                valueState.value = p1 as String
                statusState.value = ""
            }
            6 -> {
                val confirmed = p1 as Boolean
                valueState.value = false
                // valueState is reset in both cases, but the status flag is written false only
                // when confirmed.
                if (confirmed) statusState.writeFlag(false)
            }
            7 -> {
                valueState.value = p1 as GarrotecBot
                statusState.value = ""
            }
            8 -> {
                val updated = p1 as TextFieldValue
                val current = valueState.value as TextFieldValue
                val formatting = statusState.value as List<ChannelPostSpan>
                // When the text is equal, only the selection or composition changed, so the spans
                // are kept unchanged.
                val repairedFormatting = if (current.text == updated.text) {
                    formatting
                } else {
                    val oldText = current.text
                    val newText = updated.text
                    var prefix = 0
                    while (
                        prefix < oldText.length &&
                        prefix < newText.length &&
                        oldText[prefix] == newText[prefix]
                    ) prefix++
                    var suffix = 0
                    // suffix counts shared trailing characters, but it stops before it would
                    // overlap the prefix, so no character is counted twice.
                    while (
                        suffix < oldText.length - prefix &&
                        suffix < newText.length - prefix &&
                        oldText[oldText.length - 1 - suffix] == newText[newText.length - 1 - suffix]
                    ) suffix++
                    val oldChangeEnd = oldText.length - suffix
                    // For example, "abcd" becomes "abXcd": prefix 2, suffix 2, oldChangeEnd 2,
                    // delta 1. A span 2..4 shifts to 3..5, 0..2 stays, and 1..3 is dropped.
                    val delta = newText.length - suffix - oldChangeEnd
                    // Spans before the edit stay, spans after it shift, spans touching it are dropped.
                    formatting.mapNotNull { span ->
                        when {
                            span.end <= prefix -> span
                            span.start >= oldChangeEnd -> span.copy(start = span.start + delta, end = span.end + delta)
                            else -> null
                        }
                    }.filter { span ->
                        span.start >= 0 &&
                        span.end <= newText.length &&
                        span.start < span.end
                    }
                }
                // The filter above drops any span that ended up empty or outside the new text.
                statusState.value = repairedFormatting
                valueState.value = updated
            }
            9 -> {
                valueState.value = emptyList<Any?>()
                statusState.value = p1 as Message
            }
            10 -> {
                valueState.value = true
                // Modes 10 and 11 both wrap the raw bytes in a BytesMediaSource. Mode 10 sets
                // valueState to true and mode 11 sets it to null.
                statusState.value = BytesMediaSource(p1 as ByteArray)
            }
            11 -> {
                valueState.value = null
                statusState.value = BytesMediaSource(p1 as ByteArray)
            }
            12 -> {
                val document = p1 as GarrotecDocument
                valueState.value = document.filename
                statusState.value = document
            }
            13 -> {
                valueState.value = p1 as String
                statusState.value = ""
            }
            14 -> {
                // Trims the input, removes one leading @ and caps it at 32 characters, so "  @name
                // " becomes "name".
                val cleaned = (p1 as String)
                    .trim()
                    .removePrefix("@")
                    .take(32)
                valueState.value = cleaned
                statusState.value = ""
            }
            15 -> {
                valueState.value = (p1 as String).take(10)
                statusState.value = false
            }
            16 -> {
                valueState.value = p1 as UserProfile?
                statusState.value = false
            }
            // Returns a DisposeAction of kind 11 bound to the same two states, without writing
            // them.
            17 -> return DisposeAction(p1 as DisposableEffectScope, valueState, statusState, 11)
            18 -> {
                // Modes 18 and 19 differ only in the length cap applied after trimming: 64 versus
                // 256 characters.
                valueState.value = (p1 as String).trim().take(64)
                statusState.value = ""
            }
            19 -> {
                valueState.value = (p1 as String).trim().take(256)
                statusState.value = ""
            }
            // Only statusState changes. It gets the new offset minus the offset in valueState, so
            // (30,40) minus (10,10) gives (20,30).
            20 -> statusState.value = p1 as Offset - valueState.value as Offset
            21 -> { valueState.value = p1 as Boolean; statusState.value = true }
            else -> {
                // Any mode above 21 stores the flag, and sets statusState to true only when the
                // flag is false. A true flag leaves statusState unchanged.
                valueState.value = p1 as Boolean
                if (!p1) statusState.value = true
            }
        }
        return Unit
    }
}
