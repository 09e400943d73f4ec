package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Lambda-1 of DocumentsGlass.kt's singletons (ComposableLambdas6.primaryLambda): the item that the
 * friend picker's column shows when there is no friend to pick (LazyListBuilder2):
 * EmptyStateLambda («Никого не нашлось»).
 */
object PrimaryLambdaContent : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { EmptyStateLambda(scope) }
        }
    }
}
