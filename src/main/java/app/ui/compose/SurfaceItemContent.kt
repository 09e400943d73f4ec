/*
 * Lazy-item content that emits one full-width Surface with 14 dp rounded corners and 10 dp of
 * bottom padding. The same ARGB color is used at 12% alpha for the fill and 24% alpha for the 1 dp
 * border. The inner content comes from ChatLambdas.lambdaS.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object SurfaceItemContent : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p0: LazyItemScope, p1: Composer, p2: Int) {
        // When the changed flags masked with 17 equal 16 and the composer is skipping, the whole
        // group is skipped and nothing is emitted.
        if ((p2 and 17) == 16 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1495393174, p2, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChatScreenKt.lambda-20.<anonymous> (GarrotecChatScreen.kt:2917)")
            }
            p1.emit {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xFFFFC107).copy(alpha = 0.12f),
                border = BorderStroke(width = 1.dp, color = Color(0xFFFFC107).copy(alpha = 0.24f)),
                content = ChatLambdas.lambdaS as @Composable () -> Unit
            )
            }
            // Closes the trace event that was opened under the same check before the emit.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
