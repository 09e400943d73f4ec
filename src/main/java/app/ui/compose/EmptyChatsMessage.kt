/*
 * Emits a lazy-list item that shows a fixed two-line Russian message. The text is lilac, 13 sp,
 * and padded 20 dp horizontally and 16 dp vertically.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

internal object EmptyChatsMessage : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Mask 17 keeps bits 0 and 4 of changed. Only the value 16, together with a skipping
        // composer, lets the item reuse its last output. The LazyItemScope argument is never read.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(-1174938307, changed, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChatsLegacyKt.lambda-5.<anonymous> (GarrotecChatsLegacy.kt:429)")
            composer.emit {
            Text(
                text = "Среди ваших чатов никого не нашлось.\nНовых людей добавляют кнопкой «Друг» вверху.",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
                color = AppColors.ThemeAccents.accentLilac,
                fontSize = 13.sp,
            )
            }
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
