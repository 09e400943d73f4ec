package app.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.cat.PerchKind
import app.cat.PerchState
import app.cat.perchModifier

/**
 * Returns the receiver unchanged when the id is blank or the state is null, so callers can apply
 * it unconditionally.
 */
fun Modifier.perch(
    id: String,
    state: PerchState?,
    energy: Float = 0.42f,
    processing: Boolean = false,
    kind: PerchKind = PerchKind.OBJECT,
): Modifier =
    id.takeIf { it.isNotBlank() }
        ?.let { id ->
            state?.let {
                // The perch modifier is built only when both the id and the state are present.
                composed(
                    factory =
                        perchModifier(
                            id = id,
                            state = it,
                            kind = kind,
                            energy = energy,
                            processing = processing,
                        ),
                )
            }
        }
        ?: this

/** The perch of the cat in the call form of a chat row (MessageBubbleContent2): [Modifier.perch]. */
object ComposeModifiers {
    /** [modifier] as perch [messageId] of [style], of [shape]; [fontSize] is how far the cat sinks in, [isOwner] puts it at the end edge. */
    fun applyComposed(modifier: Modifier, messageId: String, style: PerchState?, fontSize: Float, isOwner: Boolean, shape: PerchKind): Modifier =
        modifier.perch(messageId, style, fontSize, isOwner, shape)
}
