/*
 * Offset callback that ignores its offset and resets the shared float reference to zero.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset

class ResetFloatRefAction(
    val offsetRef: kotlin.jvm.internal.Ref.FloatRef
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        offsetRef.element = 0f
    }

}
