/*
 * Wraps a composable caption as a plain (Composer, Int) function, so it fits a compiled content
 * slot. The caption is the subtitle over optional details, in a padded column using the palette's
 * colors.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.template.MiniAppPalette

/** The second option of LookPickerContent: its [subtitle] over its [details], in the look's [palette]. */
class LookCaptionContent(val palette: MiniAppPalette, val subtitle: String, val details: String) : Function2<Composer, Int, Unit> {
    private val content: @Composable () -> Unit = {
        Column(Modifier.padding(9.dp)) {
            Text(subtitle, color = palette.textColor, fontSize = 12.sp)
            // Blank details are skipped, which leaves only the subtitle.
            if (details.isNotBlank()) Text(details, color = palette.secondaryText, fontSize = 11.sp)
        }
    }

    /**
     * The lambda is called in its (Composer, Int) form and gets the caller's composer and changed
     * flags as they are.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
