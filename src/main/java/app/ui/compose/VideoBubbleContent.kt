/*
 * Draws the photo meta pill for a video message, aligned to the bottom-end corner of the enclosing
 * box and given whether the message is outgoing.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import su.garrotec.viewmodel.Message
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class VideoBubbleContent(
    private val message: Message,
    private val isOutgoing: Boolean,
) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        var value = changed
        // When bits 1 and 2 are both clear, the scope's change state is unknown, so the composer
        // is asked. A changed scope ORs in 4 and an unchanged one ORs in 2, so changed = 0 with
        // the same scope becomes 2.
        if (((changed and 6) == 0)) {
            val scopeChanged = composer.changed(scope)
            value = changed or (if (scopeChanged) 4 else 2)
        }
        // Mask 19 tests bits 0, 1 and 4, and skipping needs bits 4 and 1 set with bit 0 clear. For
        // example, 18 skips when the composer is skipping, while 2 runs the body.
        if ((value and 19) == 18) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-1179411971, value, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:2167)")
        }
        renderPhotoMetaPill(
            message,
            isOutgoing,
            with(scope) { Modifier.Companion.align(
                Alignment.Companion.BottomEnd,
            ) },
            composer,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
