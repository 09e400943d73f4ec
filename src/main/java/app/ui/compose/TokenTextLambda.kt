/*
 * Displays the current value of a mutable string state as a full-width monospace block on a dark
 * rounded background, and recomposes whenever that value changes.
 */
package app.ui.compose

import app.ui.compose.Layouts.ComposeHelpers
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TokenTextLambda(val token: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // The clip comes before the background, so the fill follows the 10f rounded corners. The
        // padding comes after it, so the dark fill also lies under the padded area.
        Text(
            text = token.value, modifier = ComposeHelpers.roundedClip(Modifier.fillMaxWidth(), 10f).background(Color(0xFF03060D)).padding(10.dp),
            color = Color.White, fontSize = 13.sp, fontFamily = FontFamily.Monospace
        )
    }
}
