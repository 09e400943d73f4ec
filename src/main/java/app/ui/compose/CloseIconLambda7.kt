/*
 * Emits a white Close icon at 70% alpha with a fixed content description; it holds no state, so
 * callers share the single INSTANCE.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

class CloseIconLambda7 : Function2<Composer, Int, Unit> {

    companion object {
        @JvmField
        val INSTANCE = CloseIconLambda7()
    }

    override fun invoke(composer: Composer, intValue: Int) {
        // Renders unless the low two bits of intValue equal 2 and the composer allows skipping;
        // for example, intValue 2 with skipping true jumps to the group end, while intValue 0 or 3
        // always draws the icon.
        if ((intValue and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1641589877,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$ChannelRoomDialogKt.lambda-6.<anonymous> (ChannelRoomDialog.kt:1013)"
                )
            }
            val imageVector = Icons.Default.Close
            composer.emit {
            Icon(
                imageVector,
                "Отменить ответ",
                tint = Color.White.copy(alpha = 0.7f),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
