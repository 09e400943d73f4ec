package ui.lios

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import lios.LiosRuntime

/**
 * The diagnostics shown inline in the security center, under its «Диагностика» card. Guess: the
 * safe mode notice (since when and why) while safe mode is on; nothing otherwise.
 */
@Composable
fun DiagnosticsScreen() {
    val safe = LiosRuntime.readSafeMode()
    if (!safe.enabled) return
    Column(Modifier.fillMaxWidth().glassSurface(listOf(colorOrange, warningOrange)).padding(14.dp)) {
        Text("Безопасный режим с " + formatTimestamp(safe.entered), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        if (safe.reason.isNotBlank()) Text(safe.reason, color = colorOrange, fontSize = 13.sp)
    }
}
