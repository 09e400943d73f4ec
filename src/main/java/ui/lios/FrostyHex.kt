package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.compose.emit

/** One swatch of a row of accent colors (ResultLambda kind 2): [colors] at the item's index, frosted, in a light ring. */
class FrostyHex(private val colors: List<Any?>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) = composer.emit {
        Box(
            Modifier.padding(horizontal = 4.dp).size(28.dp)
                .background((colors[index] as Color).copy(alpha = 0.85f), CircleShape)
                .border(1.dp, Color.White.copy(alpha = 0.35f), CircleShape),
        )
    }
}
