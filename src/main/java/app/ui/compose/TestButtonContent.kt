/*
 * Lays out the inside of a row as a 16dp send glyph, a 6dp gap and the small label "Тест". Both
 * the glyph and the text take their colour from the surrounding content colour rather than a fixed
 * one.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.arrowhint.SendGlyph

object TestButtonContent: Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int
    ) {
        // For this three-argument lambda the flags are masked with 0x11, and the group is skipped
        // when the result is 16 and the composer allows skipping.
        if ((p3 and 0x11) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -382920368,
                    p3,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecSettingsProfileKt.lambda-6.<anonymous> (GarrotecSettingsProfile.kt:1139)"
                )
            }
            p2.emit {
            // LocalContentColor.current is read here, so the glyph follows whatever content colour
            // the enclosing scope provides.
            SendGlyph(null, 16.dp, LocalContentColor.current)
            }
            p2.emit {
            Spacer(modifier = Modifier.width(6.dp))
            }
            p2.emit {
            // Color.Unspecified makes Text fall back to its style and the local content colour,
            // which keeps the text and the glyph the same colour.
            Text(text = "Тест", color = Color.Unspecified, fontSize = 12.sp)
            }
            if (isTraceInProgress()) {
                traceEventEnd(
                )
            }
        }
    }
}
