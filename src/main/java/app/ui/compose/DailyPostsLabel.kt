/*
 * Builds a single bold white line from a pair of counts. The first count is the number of
 * publications in the last day, with its Russian plural ending. The second count, when positive,
 * is appended after a dot separator. A Function4 class exposes the same label as a callable with
 * one shared instance.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

// Строка «За сутки: N публикаций [· отклик M]».
@Composable fun AnimatedContentScope.DailyPostsLabel(pair: Pair<Int, Int>) {
    val (daily, disl) = pair
    // The 11–14 check runs before the last-digit checks, so 11 gives «публикаций», 21 gives
    // «публикация» and 23 gives «публикации». Zero shows a fixed quiet message instead.
    val main = if (daily == 0) "За сутки тихо" else "За сутки: $daily публик${
        when {
            daily % 100 in 11..14 -> "аций"
            daily % 10 == 1 -> "ация"
            daily % 10 in 2..4 -> "ации"
            else -> "аций"
        }
    }"
    // A zero or negative second count adds nothing.
    val extra = if (disl > 0) " · отклик $disl" else ""
    Text(
        "$main$extra",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/** The AnimatedContent content that shows [DailyPostsLabel] (PulseNumbersTransitionSpec.lambdaA). */
class DailyPostsLabel : Function4<AnimatedContentScope, Pair<Int, Int>, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, pair: Pair<Int, Int>, composer: androidx.compose.runtime.Composer, changed: Int) {
        composer.emit { scope.DailyPostsLabel(pair) }
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField val instance = DailyPostsLabel()
    }
}
