package ui.lios

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import app.ui.compose.emit

/**
 * The card tile among the Lios screens' shared lambdas (ComposableSingletonsLiosScreens.cardLambda):
 * a 50 dp credit-card tile on the violet-to-cyan gradient, like the shopping-bag tile beside it.
 */
object CardTileLambda : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit { LiosIconTile(listOf(accentViolet, accentCyan), 50.dp, Icons.Default.CreditCard) }
    }
}
