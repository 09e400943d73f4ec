/*
 * Builds the emoji and sticker panel for comments and the sticker view used in a channel.
 * CommentEmojiStickerPanel uses two pill tabs to switch between the emoji panel and
 * ChannelStickerPicker, and ChannelPanelTab draws those tabs. ChannelStickerPicker reads the packs
 * from IdRefCounter, sorts them, picks one pack and shows its stickers in a grid. The picker
 * reports a tapped sticker id through onSticker. IdRefCounter.packsVersion is the shared value
 * that makes the remembered pack and sticker lists recompute.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.IdRefCounter
import app.model.ServerStickerImage
import app.sorting.RankingComparator
import app.theme.AppColors
import app.theme.ThemeColors
import app.theme.ThemeAccents
import app.compose.ModifierHelper

@Composable
fun CommentEmojiStickerPanel(
    palette: ThemeColors,
    onEmoji: (String) -> Unit,
    onSticker: (String) -> Unit
) {
    // This is saved with rememberSaveable, so the chosen tab survives activity recreation. The
    // default of false opens the emoji tab first.
    var showStickers by rememberSaveable { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            ChannelPanelTab(
                text = "Смайлы",
                selected = !showStickers,
                palette = palette,
                onClick = { showStickers = false }
            )
            ChannelPanelTab(
                text = "Стикеры",
                selected = showStickers,
                palette = palette,
                onClick = { showStickers = true }
            )
        }
        // Only one branch is in composition at a time. Switching to emoji removes the picker, so
        // opening the sticker tab again re-enters it and re-runs its LaunchedEffect.
        if (showStickers) {
            ChannelStickerPicker(
                palette = palette,
                onSticker = onSticker
            )
        } else {
            CommentEmojiPanel(
                palette = palette,
                onEmoji = onEmoji
            )
        }
    }
}

/** Стикерный пикер канала: табы паков и сетка стикеров. */
@Composable
fun ChannelStickerPicker(
    palette: ThemeColors,
    onSticker: (String) -> Unit
) {
    // packsVersion is a key for every remember below. When the value read during recomposition
    // changes, the sorted packs and the sticker list are rebuilt instead of staying stale.
    val packsVersion = IdRefCounter.packsVersion
    // Packs are sorted in two passes. sortedWith is stable, so the second pass by
    // PackOrderComparator keeps this ranking order among packs it treats as equal.
    val byRanking = remember(packsVersion) {
        IdRefCounter.kinds.values.sortedWith(RankingComparator(7))
    }
    // Keying on byRanking as well as packsVersion makes the second pass follow any rebuild of the
    // first.
    val sorted = remember(byRanking, packsVersion) {
        byRanking.sortedWith(PackOrderComparator(2))
    }

    // The Unit key runs the refresh once each time the picker enters composition. It does not run
    // again on recomposition or when packsVersion changes.
    LaunchedEffect(Unit) {
        ServerStickerStore.refreshDefaultPackIfNeeded()
    }

    // An empty string means the user has not tapped a pack yet.
    var selectedKind by rememberSaveable {
        mutableStateOf("")
    }
    // A saved id that is missing from the current packs falls back to the first sorted pack. For
    // example, with packs [a, b], "" resolves to "a" and "b" stays "b". With no packs the result
    // is "".
    val effectiveSelected = if (sorted.any { it.id == selectedKind }) {
        selectedKind
    } else {
        sorted.firstOrNull()?.id ?: ""
    }

    // packsVersion is a key here too, so a pack whose contents change is reloaded even when its id
    // stays the same.
    val stickers = remember(effectiveSelected, packsVersion) {
        IdRefCounter.stickersOf(effectiveSelected)
    }

    Column(
        modifier = ModifierHelper.roundedBorder(
            20f,
            ModifierHelper
                .clipModifier(
                    Modifier
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 8.dp)
                        .fillMaxWidth(),
                    20f
                )
                .background(Color(0xF00B1220)),
            1.dp,
            palette.border.copy(alpha = 0.25f)
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The pack tab row appears only with two or more packs. A single pack is shown without
        // tabs.
        if (sorted.size > 1) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Keying by pack id keeps each tab's identity when the sort order changes.
                items(sorted, key = { it.id }) { kind ->
                    val selected = kind.id == effectiveSelected
                    ChannelPanelTab(
                        text = kind.title,
                        selected = selected,
                        palette = palette
                    ) {
                        // Only the raw id is stored here. effectiveSelected re-checks it against
                        // the packs on the next recomposition.
                        selectedKind = kind.id
                    }
                }
            }
        }

        // An empty list shows the loading text. This also covers the case of no packs at all.
        if (stickers.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "Стикеры загружаются…",
                    color = ThemeAccents.accentLilac,
                    fontSize = 13.sp
                )
            }
        } else {
            // Adaptive(76.dp) fits as many columns as the width allows, each at least 76dp. That
            // matches each cell: a 72dp box plus 2dp of outer padding on each side.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(76.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(210.dp),
                contentPadding = PaddingValues(6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The sticker id is both the stable grid key and the value passed to onSticker.
                items(stickers, key = { it.id }) { sticker ->
                    val img = sticker.id
                    // Modifier order sets the hit area. The outer 2dp padding lies outside the
                    // 72dp clickable box, while the inner 4dp padding insets the image within the
                    // tappable area.
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .size(72.dp)
                            .clickable { onSticker(img) }
                            .padding(4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        ServerStickerImage(
                            stickerId = img,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ChannelPanelTab(
    text: String,
    selected: Boolean,
    palette: ThemeColors,
    onClick: () -> Unit
) {
    // Clipping comes before clickable, so the press indication is drawn inside the same pill as
    // the Surface.
    val tabBase = ModifierHelper
        .clip(999f, Modifier)
        .clickable(onClick = onClick)
    // A 999dp corner radius is larger than half of any tab height, so the corners are clamped into
    // a full pill. Both the fill and the border get stronger when the tab is selected.
    Surface(
        modifier = tabBase,
        shape = RoundedCornerShape(999.dp),
        color = if (selected) palette.highlight.copy(alpha = 0.30f) else Color.White.copy(alpha = 0.05f),
        border = BorderStroke(
            1.dp,
            if (selected) palette.border.copy(alpha = 0.70f) else Color.White.copy(alpha = 0.10f)
        )
    ) {
        ChannelPanelTabText(text, selected).invoke(currentComposer, 0)
    }
}

/**
 * Shows one sent sticker at a fixed size with an optional time label beside it. The fallback text
 * shows while IdRefCounter cannot find the sticker.
 */
@Composable
fun ChannelStickerView(
    stickerId: String,
    fallback: String,
    time: String,
    size: Dp,
    animated: Boolean = true
) {
    Row(verticalAlignment = Alignment.Bottom) {
        Box(
            modifier = Modifier.size(size),
            contentAlignment = Alignment.Center
        ) {
            // Пока стикер не найден, под картинкой виден текст-заглушка
            if (IdRefCounter.findSticker(stickerId) == null) {
                Text(
                    fallback,
                    modifier = Modifier.padding(6.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp
                )
            }
            // The image is declared after the fallback, so in the Box it is drawn on top of the
            // text. animated is passed through to playAnimation.
            ServerStickerImage(
                stickerId = stickerId,
                modifier = Modifier.size(size),
                playAnimation = animated
            )
        }
        // The time label and its 6dp spacer are added only for non-blank text. Because the Row
        // aligns to Bottom, the label sits level with the sticker's lower edge.
        if (time.isNotBlank()) {
            Spacer(Modifier.width(6.dp))
            Text(
                time,
                modifier = Modifier.padding(bottom = 2.dp),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 12.sp
            )
        }
    }
}
