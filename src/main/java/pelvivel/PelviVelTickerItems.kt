package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.ModifierHelpers
import kotlin.math.abs

/**
 * One card per [Quote] of the ticker: symbol, price and the signed change; the card flashes in the
 * accent colour when the price text changes.
 */
fun LazyListScope.tickerItems(node: Ticker, theme: PelviVelTheme) {
    val quotes = node.items
    items(quotes.size) { index ->
        val quote = quotes[index] as Quote
        val price = quote.price
        // Keyed on symbol, so a new quote for the same symbol keeps its previous price and flash
        // progress.
        val prev = remember(quote.symbol) { mutableStateOf<String?>(price) }
        val flash = remember(quote.symbol) { Animatable(0f) }
        LaunchedEffect(price) {
            ValueFlashAnimation(quote, flash, prev)
        }
        // A zero delta counts as a rise.
        val accent = if (quote.delta >= 0f) primaryColor else alertColor
        Column(
            modifier = ModifierHelpers.rounded(12f, Modifier)
                .background(lerp(theme.surface, accent, 0.1f + 0.35f * flash.value))
                .padding(12.dp, 8.dp)
        ) {
            Text(text = quote.symbol, color = theme.muted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            Text(text = price, color = theme.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            val arrow = if (quote.delta >= 0f) "▲ " else "▼ "
            Text(
                text = arrow + formatChartValue(abs(quote.delta)) + "%",
                color = accent,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
