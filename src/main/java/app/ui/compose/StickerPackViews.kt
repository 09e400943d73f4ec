package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.IdRefCounter
import app.model.ServerStickerImage
import app.model.ServerStickerPack

/*
 * The server sticker packs in the sticker tray (StickerTray): a row of pack tabs, and the grid of the selected
 * pack's stickers. The packs and stickers come from the server's catalog (IdRefCounter).
 */

/** One pack tab: a rounded chip (StickerPackChipContent), highlighted when [selected]; a tap calls [onClick]. */
@Composable
fun StickerPackChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
        StickerPackChipContent(label, selected)()
    }
}

/**
 * The pack tabs: "Мои" (my own stickers, selected while [selectedPackId] is blank) and then one tab per server
 * pack; a tap reports the pack's id, or "" for my own stickers.
 */
@Composable
@NonRestartableComposable
fun StickerPackTabs(packs: List<ServerStickerPack>, selectedPackId: String, onPackClick: (String) -> Unit) = currentComposer.restartable(-619816931, ListContentForwarder(packs, selectedPackId, onPackClick, 0, 1) as (Composer, Int) -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item(key = "mine") { StickerPackChip("Мои", selectedPackId.isBlank()) { onPackClick("") } }
        items(packs, key = { it.id }) { pack ->
            StickerPackChip(pack.title.ifBlank { pack.id }, pack.id == selectedPackId) { onPackClick(pack.id) }
        }
    }
}

/**
 * The stickers of server pack [packId] (at most [limit] when it is above zero) in four columns; a tap reports the
 * sticker's id. The catalog is fetched first when none is loaded yet.
 */
@Composable
@NonRestartableComposable
fun ServerStickerGrid(packId: String, limit: Int, onSticker: (String) -> Unit) = currentComposer.restartable(-1950532733, DelegateComposable(packId, limit, onSticker, 0, 0) as (Composer, Int) -> Unit) {
    LaunchedEffect(Unit) {
        if (IdRefCounter.stickers.isEmpty()) refreshCoroutine()
    }
    val all = IdRefCounter.stickersOf(packId)
    val stickers = if (limit > 0) all.take(limit) else all
    if (stickers.isEmpty()) {
        Box(Modifier.fillMaxWidth().heightIn(min = 120.dp), contentAlignment = Alignment.Center) {
            Text("В этом наборе пока нет стикеров", color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
        }
        return@restartable
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxWidth().heightIn(220.dp, 440.dp),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
    ) {
        items(stickers, key = { it.id }) { sticker ->
            ServerStickerImage(
                sticker.id,
                Modifier.aspectRatio(1f).clip(RoundedCornerShape(12.dp)).clickable(onClick = StickerCopyAction(onSticker, sticker)).padding(4.dp),
            )
        }
    }
}
