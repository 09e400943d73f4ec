/*
 * Draws a centred add-photo prompt: a 24 dp navy icon above a 9 sp navy caption, and the icon has
 * no content description.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Stored as a composable lambda value so it can be handed straight to a slot; it sets no size of
 * its own, so the centring happens within whatever bounds the caller gives.
 */
internal val AddPhotoColumnContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            Icon(
                imageVector = Icons.Filled.AddPhotoAlternate,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.accentNavy
            )
            Text(
                text = "Добавить",
                color = AppColors.accentNavy,
                fontSize = 9.sp
            )
        }
    )
}
