/*
 * Draws a small warning row, an icon and a fixed label, both tinted with the one colour given to
 * the constructor. Calling the object hands the caller's composer and flags to a stored composable
 * lambda, so it can be passed where a `(Composer, Int)` content function is expected.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Warning row shown on a channel whose name copies an official one.
class ImpostorMarkContent(@JvmField val color: Long) : Function2<Composer, Int, Unit> {
    /**
     * The content lambda is built once per instance, and every call of `invoke` runs this same
     * lambda.
     */
    private val content: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The null content description leaves the icon out of accessibility, so only the text
            // carries the warning.
            Icon(
                Icons.Default.Warning,
                null,
                Modifier.size(12.dp),
                Color(color.toULong())
            )
            // Fixed 4 dp gap between the 12 dp icon and the label.
            Spacer(Modifier.width(4.dp))
            // `toULong` keeps the bits of `color` unchanged, so the `Long` must already be a
            // packed Compose colour value, the same one the icon uses.
            Text(
                "название как у официального, но канал другой",
                fontSize = 10.sp,
                color = Color(color.toULong()),
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    // A composable lambda runs as a (Composer, Int) function, so the caller's composer is handed on.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, intValue: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, intValue)
    }
}
