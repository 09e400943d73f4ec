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
import androidx.compose.ui.window.Dialog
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
     * The music dialog of [track] ("Оформление музыки", MusicEffectPickerSurface): the catalog's effects as
     * chips, "Отправить" passes the chosen effect id (at first the track's own) to [onPick], "Отмена" runs
     * [onDismiss]. "Бросить пальцем" opens the throw stage (MusicThrowStage) towards [peerName]; a throw hands
     * on the effect "thrown" (the track arrives thrown), closing the stage goes back to the dialog.
     */
    @JvmStatic
    @Composable
    fun showMusicEffectPicker(track: MusicMessage, onDismiss: () -> Unit, onPick: (String) -> Unit, peerName: String) =
        currentComposer.restartable(-1529330162, SectionLambda(track, onDismiss, onPick, peerName, 0, 0) as (Composer, Int) -> Unit) {
        val selected = remember(track.id) { mutableStateOf<MusicMessage?>(track) }
        val throwState = remember(track.id) { mutableStateOf(false) }
        val effects = EffectCatalog.assets.values.map { MusicMessage(it.id, it.label.ifBlank { it.id }, it.hint, duration = 0, effectId = it.id) }
        if (throwState.value) {
            MusicThrowStage(track, peerName, { throwState.value = false }, { throwState.value = false; onPick("thrown") })
        } else {
            Dialog(onDismissRequest = onDismiss) {
                MusicEffectPickerSurface(track, selected, effects, throwState, onDismiss, { it: MusicMessage -> onPick(it.effectId) })()
            }
        }
    }
}
