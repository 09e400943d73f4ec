package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/**
 * The chat bar's actions in their neon pill, as the bar's row content: [pill] is ui.chat's
 * TopBarNeonLambda (ChatTopBarNeon.kt:212, the pill around the actions of ui.chat.ChatTopBarNeon),
 * which holds the actions piece (app ChatTopBarNeon). The bar's header (ChatHeaderAvatar) hands the
 * row scope, which the pill does not take.
 */
class ActionPillRow(private val pill: Function2<Composer, Int, Any?>) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(row: RowScope, composer: Composer, changed: Int) {
        pill.invoke(composer, changed)
    }
}
