package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Иконка и подпись для кнопки «Поделиться». */
val ShareButtonContent2: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.IosShare,
        contentDescription = null,
        modifier = Modifier.size(17.dp)
    )
    Spacer(Modifier.width(7.dp))
    Text(
        text = "Поделиться",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
