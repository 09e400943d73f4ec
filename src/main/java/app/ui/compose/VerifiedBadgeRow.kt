package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Button content for the key verification action: tinted shield icon and label.
fun VerifiedBadgeRow(
    tint: Color
): @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.VerifiedUser,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = tint
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = "Сверить ключ с собеседником",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}
