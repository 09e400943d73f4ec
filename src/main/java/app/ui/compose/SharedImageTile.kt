@file:JvmName("SharedImageTileKt")

package app.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.share.ShareItem

/*
 * The tiles of the share grid (Constants.sharedImageTile and boxedTile, replayed by
 * ParameterizedComposable modes 8 and 9). Guessed: only their arguments are known.
 */

/** [preview]'s picture of [item] (a dark square while it has none), its length when known, an accent frame while [selected]. */
@Composable
fun SharedImageTile(item: ShareItem, preview: ImageDurationPair?, selected: Boolean) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        Modifier.fillMaxWidth().aspectRatio(1f).clip(shape).background(Color.White.copy(alpha = 0.06f))
            .border(if (selected) 2.dp else 0.dp, if (selected) AppTheme.Palette.accent() else Color.Transparent, shape),
    ) {
        val image = preview?.image
        if (image != null) Image(image, contentDescription = item.name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        preview?.durationMs?.let { DurationBadge(it, selected) }
    }
}

/** The length [durationMs] as m:ss at the tile's lower end; on the accent while [selected]. */
@Composable
fun BoxScope.DurationBadge(durationMs: Long, selected: Boolean) {
    val seconds = durationMs / 1000
    Text(
        "%d:%02d".format(seconds / 60, seconds % 60),
        color = Color.White, fontSize = 11.sp,
        modifier = Modifier.align(Alignment.BottomEnd).padding(4.dp)
            .background(if (selected) AppTheme.Palette.accent() else Color.Black.copy(alpha = 0.55f), RoundedCornerShape(6.dp))
            .padding(horizontal = 5.dp, vertical = 1.dp),
    )
}
