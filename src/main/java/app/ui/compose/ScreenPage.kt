/*
 * ScreenPage stacks a back-and-title header over a content column filling the remaining height;
 * ScreenListRow renders entries in it as a title over an optional muted subtitle, both coloured
 * from Palette.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import ui.lios.LiosCircleButton

/**
 * The frame of a plain screen: a back button and the title in a row, then the screen's content.
 */
@Composable
fun ScreenPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // statusBarsPadding keeps the header clear of the system status bar.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the button only calls onBack, so leaving the screen is up to the caller; the
            // description is what accessibility services read.
            LiosCircleButton(icon = Icons.AutoMirrored.Filled.ArrowBack, description = "Назад", onClick = onBack)
            Spacer(Modifier.width(14.dp))
            Text(title, color = Palette.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        // weight(1f) gives the content all the height left under the header; this column adds no
        // scrolling, so long content must scroll itself.
        Column(
            Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}

/**
 * One line of a plain list: a title and, under it, a muted subtitle.
 */
@Composable
fun ScreenListRow(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before fillMaxWidth and padding, so a clickable passed in
    // covers the padded area too.
    Column(modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(title, color = Palette.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // A blank subtitle, including one of only whitespace, drops the second line and leaves a
        // title-only row.
        if (subtitle.isNotBlank()) Text(subtitle, color = Palette.textSecondary, fontSize = 13.sp)
    }
}
