/*
 * Emits a single bold, white, 16sp heading whose Russian text means updates, as a stateless lazy
 * list item that ignores its scope.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object UpdatesLabel : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The item uses the same skip rule as the other stateless items: the flags masked with 17
        // must equal 16 while the composer is skipping; otherwise the text is emitted again.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1633337579, changed, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChannelScreensKt.lambda-36.<anonymous> (GarrotecChannelScreens.kt:2161)")
        }
        composer.emit {
        Text("Обновления", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
