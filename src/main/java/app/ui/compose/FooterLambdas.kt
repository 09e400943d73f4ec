package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** The footer content that ComposableSingletons2.footerLambda wraps. Guess: no caller shows it; a close label. */
object FooterLambdas {
    @JvmField val FOOTER: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Закрыть") } }
}
