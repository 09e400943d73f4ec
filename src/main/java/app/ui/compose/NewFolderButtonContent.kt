package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme

/** Иконка и подпись для кнопки «Новая папка». */
val NewFolderButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.CreateNewFolder,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = AppTheme.Palette.accent()
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = "Новая папка",
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )
}
