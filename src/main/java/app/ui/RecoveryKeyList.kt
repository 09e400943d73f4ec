/*
 * Shows recovery codes as a Compose column: warning text saying they appear only once, each works
 * for one sign-in and earlier codes stop working, then each line in monospace.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Lines are shown exactly as given and in list order; an empty list leaves only the warning.
 */
class RecoveryKeyList(
    private val lines: List<String>
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                Text(
                    text = "Перепишите или сохраните в надёжном месте. Больше они не покажутся. Каждый код — один вход; прежние коды погасли.",
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 12.sp
                )
                Spacer(Modifier.height(10.dp))
                for (line in lines) {
                    // One Text per entry with no numbering or separator, so any grouping must
                    // already be in the string.
                    Text(
                        text = line,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        )
    }
}
