package app.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.music.EffectCatalog
import app.music.MusicEffectAsset

/** The music-effect dialogs: the effect picker of a music message and its rows. */
object MusicEffectDialogs {
    /**
     * One row of the effect picker: the effect's sheet preview (once the catalog has loaded it), [title] and
     * [hint], marked when [selected]; a tap runs [onClick]. A null [asset] is the "no effect" row (no preview).
     */
    @JvmStatic
    @Composable
    fun showEffectChoice(selected: Boolean, title: String, hint: String, asset: MusicEffectAsset?, onClick: () -> Unit) {
        val accent = AppTheme.Palette.primary
        val preview = asset?.let { EffectCatalog.bitmaps[it.id] }
        val image = remember(preview) { preview?.asImageBitmap() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(if (selected) accent.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.04f))
                .border(1.dp, if (selected) accent else Color.White.copy(alpha = 0.08f), RoundedCornerShape(14.dp))
                .clickable(onClickLabel = title, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center,
            ) {
                if (image != null) {
                    Image(image, contentDescription = null, modifier = Modifier.size(40.dp), contentScale = ContentScale.Crop)
                } else {
                    Text("✨", fontSize = 18.sp)
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (hint.isNotBlank()) {
                    Text(hint, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
            if (selected) {
                Icon(Icons.Default.Check, contentDescription = null, tint = accent, modifier = Modifier.size(20.dp))
            }
        }
    }

    /**
     * The effect picker of music [track]: the catalog's effects (and "no effect"), the track's current effect
     * marked. "Применить" passes the chosen effect id ("" for none) to [onPick]; [onDismiss] closes the dialog.
     * [title] heads the dialog (guess: the callers pass the dialog's heading).
     */
    @JvmStatic
    @Composable
    fun showMusicEffectPicker(track: MusicMessage, onDismiss: () -> Unit, onPick: (String) -> Unit, title: String) =
        currentComposer.restartable(-1529330162, SectionLambda(track, onDismiss, onPick, title, 0, 0) as (Composer, Int) -> Unit) {
        val chosen = remember(track.id) { mutableStateOf(track.effectId) }
        val assets = EffectCatalog.assets.values.toList()
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(title.ifBlank { "Эффект для музыки" }, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        track.title.ifBlank { "Без названия" },
                        color = AppTheme.Palette.primary,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (assets.isEmpty()) {
                        Text(
                            "Каталог эффектов пока недоступен. Музыку можно отправить без оформления.",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 13.sp,
                        )
                    }
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(14.dp))
                                    .clickable { chosen.value = "" }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text("Без эффекта", color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
                                if (chosen.value.isEmpty()) {
                                    Icon(Icons.Default.Check, contentDescription = null, tint = AppTheme.Palette.primary, modifier = Modifier.size(20.dp))
                                }
                            }
                        }
                        items(assets, key = { it.id }) { asset ->
                            showEffectChoice(
                                selected = chosen.value == asset.id,
                                title = asset.label.ifBlank { asset.id },
                                hint = asset.hint,
                                asset = asset,
                                onClick = { chosen.value = asset.id },
                            )
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { onPick(chosen.value) }) { Text("Применить") } },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        )
    }
}
