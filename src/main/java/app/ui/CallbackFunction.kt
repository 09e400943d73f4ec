/*
 * Bundles three unrelated two-argument callbacks into one Function2, picking the behaviour by a
 * type number fixed by whichever secondary constructor built the object. Each constructor puts its
 * arguments into the four untyped slots in its own order, and invoke casts them back by type, so
 * what a slot holds depends on the type.
 */
package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A type other than 0, 1 or 2 makes invoke do nothing, and a slot holding the wrong kind of object
 * fails with ClassCastException at its cast.
 */
class CallbackFunction constructor(
    private val type: Int,
    private val state: Any?,
    private val secondState: Any?,
    private val thirdState: Any?,
    private val fourthState: Any?
) : Function2<Any?, Any?, Unit> {

    // Type 0: codes, error
    constructor(
        v: MutableState<Boolean>,
        w: MutableState<List<String>?>,
        x: MutableState<Int>,
        y: MutableState<String?>
    ) : this(0, v, w, x, y)

    // Type 1: success, message
    constructor(
        w: String,
        x: String,
        y: GarrotecViewModel,
        v: MutableState<Pair<String, String>?>
    ) : this(1, v, w, x, y)

    // Type 2: pointer change, drag offset
    constructor(
        x: GarrotecViewModel,
        y: MutableFloatState,
        v: MutableState<String?>,
        w: MutableState<String?>
    ) : this(2, v, w, x, y)

    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            // Type 0 clears the loading flag on every outcome. A non-null p1 is the code list and
            // increments the counter so observers see a new result; otherwise p2, or the fixed
            // fallback text, becomes the error.
            0 -> {
                DeviceAuthUi.setBoolState(state as MutableState<Boolean>, false)
                if (p1 != null) {
                    (secondState as MutableState<List<String>?>).value = p1 as List<String>
                    val x = thirdState as MutableState<Int>
                    x.value = DeviceAuthUi.getIntState(x) + 1
                } else {
                    (fourthState as MutableState<String?>).value = (p2 as String?) ?: "Не удалось"
                }
            }
            // On success the pair is (first constructor string, second string), and the first
            // string is reused when the second is blank. On failure p2 goes to the view model's
            // setError.
            1 -> {
                val success = p1 as Boolean
                val pending = p2 as String
                if (success) {
                    val x = thirdState as String
                    val w = secondState as String
                    val message = if (x.isBlank()) w else x
                    (state as MutableState<Pair<String, String>?>).value = Pair(w, message)
                } else {
                    (fourthState as GarrotecViewModel).setError(pending)
                }
            }
            2 -> {
                val change = p1 as PointerInputChange
                val amount = p2 as Offset
                // Consuming the change stops other gesture handlers from acting on it. The running
                // offset is then clamped to -280..0, so only upward drag accumulates.
                change.consume()
                
                val y = fourthState as MutableFloatState
                val newTotal = y.floatValue + amount.y
                y.floatValue = newTotal.coerceIn(-280f, 0f)
                
                val progress = (-y.floatValue / 280f).coerceIn(0f, 1f)
                val v = state as MutableState<String?>
                val w = secondState as MutableState<String?>
                val x = thirdState as GarrotecViewModel
                
                // Progress of 0.25 or less, or an empty list, clears both outputs. Example: an
                // offset of -140 gives progress 0.5, and with 4 messages (1 - 0.5) * 4 = 2 picks
                // index 2. At -280, progress is 1 and picks index 0.
                if (progress > 0.25f && x.messages.isNotEmpty()) {
                    val count = x.messages.size
                    val index = ((1f - progress) * count).toInt().coerceIn(0, count - 1)
                    val hoveredMessage = x.messages[index]
                    v.value = hoveredMessage.id
                    
                    // The preview is the first 80 characters of the text. Empty text falls back to
                    // a label chosen from image, then video, then voice.
                    var previewText = hoveredMessage.text.take(80)
                    if (previewText.isEmpty()) {
                        previewText = when {
                            hoveredMessage.image.isNotEmpty() -> "Фото"
                            hoveredMessage.videoId.isNotEmpty() -> "Видео"
                            hoveredMessage.voice.isNotEmpty() -> "Голосовое"
                            else -> "Сообщение"
                        }
                    }
                    w.value = previewText
                } else {
                    v.value = ""
                    w.value = ""
                }
            }
        }
    }
}
