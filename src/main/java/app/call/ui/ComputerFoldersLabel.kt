package app.call.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** "Папки с компьютера" group header. */
val ComputerFoldersLabel: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Папки с компьютера",
        color = Color.White.copy(alpha = 0.55f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
