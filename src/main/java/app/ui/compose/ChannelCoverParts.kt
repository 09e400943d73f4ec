package app.ui.compose

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This bitmap scaled to cover [width] x [height] and cut to that size around its centre (as
 * ContentScale.Crop draws it), so the result has exactly the requested size.
 */
fun Bitmap.fitCenterCrop(width: Int, height: Int): Bitmap {
    if (this.width == width && this.height == height) return this
    val scale = maxOf(width.toFloat() / this.width, height.toFloat() / this.height)
    val scaledW = maxOf(width, (this.width * scale).toInt())
    val scaledH = maxOf(height, (this.height * scale).toInt())
    val scaled = Bitmap.createScaledBitmap(this, scaledW, scaledH, true)
    return Bitmap.createBitmap(scaled, (scaledW - width) / 2, (scaledH - height) / 2, width, height)
}

/** The palette's fourth text level: the muted colour for hints and secondary labels. */
fun AppTheme.ChannelPalette.text4(): Color = textMuted

/** One row of a channel sheet or dialog: the drawable [icon] in the accent, then [label]; a tap runs [onClick]. */
@Composable
fun SheetItem(@DrawableRes icon: Int, label: String, palette: AppTheme.ChannelPalette, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(icon), contentDescription = null, tint = palette.accent, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = palette.text, fontSize = 15.sp)
    }
}
