/*
 * Composable content for a look preview: a bold name line in the palette's text color, then two
 * sample blocks holding screen and caption content built from the given strings and palette.
 * invoke forwards the composer and change flags straight to the stored content lambda.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ScreenLambda
import app.template.MiniAppPalette

class LookPickerContent(
    val selectedName: String,
    val selectedPalette: MiniAppPalette,
    val selectedId: String,
    val title: String,
    val subtitle: String,
    val details: String) :
    Function2<Composer, Int, Unit> {

    // Name line followed by the two look options
    private val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A blank name, including one made only of spaces, falls back to a fixed placeholder.
            Text(
                text = if (selectedName.isBlank()) "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435" else selectedName,
                color = selectedPalette.textColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            // The selection flag is true only when selectedId is exactly "cards".
            MiniAppLookPicker.sampleBlock(selectedId == "cards", selectedPalette) {
                // Nested content gets 0 as its change flags, so no parameter change information is
                // forwarded to it.
                ScreenLambda(8, title, selectedPalette).invoke(currentComposer, 0)
            }
            MiniAppLookPicker.sampleBlock(selectedId == "cards", selectedPalette) {
                LookCaptionContent(selectedPalette, subtitle, details).invoke(currentComposer, 0)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
