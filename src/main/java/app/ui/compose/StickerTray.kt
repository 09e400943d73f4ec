/*
 * Renders a sticker tray as one Compose column: a drag handle, a header row, pack tabs, and then a
 * server pack's sticker grid, an empty-state message or a grid of the user's own stickers. Every
 * input is a constructor property, and invoke passes the layout through, so an instance can be
 * used wherever a (Composer, Int) -> Unit content function is expected. query holds the selected
 * pack id. A blank value means the user's own stickers, while a pack tab writes its id into it,
 * which recomposes both the header and the body. Tapping a server sticker fires haptics and the
 * click callback, pulses the shared Animatable and then calls onAction.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import app.model.ServerStickerPack
import app.theme.AppColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StickerTray(
    val stickers: List<ServerStickerPack>,
    val onItemClick: ((String) -> Unit)?,
    val limit: Int,
    val haptics: HapticFeedback,
    val scope: CompositionCoroutineScope,
    val pulseAnimation: Animatable<Float, *>,
    val onAction: () -> Unit,
    val items: SnapshotStateList<su.garrotec.viewmodel.StickerItem>,
    val onSelect: ((su.garrotec.viewmodel.StickerItem) -> Unit)?,
    val onItemLongClick: ((su.garrotec.viewmodel.StickerItem) -> Unit)?,
    val onCreateClick: () -> Unit,
    val query: MutableState<String>,
    val selection: MutableState<String?>,
) : Function2<Composer, Int, Unit> {

    /**
     * The layout is built once per instance. It reads query, items and the other properties when
     * it runs, so changes to the snapshot state inside them recompose it without a new instance.
     */
    private val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier.navigationBarsPadding().padding(bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Drag handle
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier.padding(top = 10.dp, bottom = 12.dp)
                        .width(36.dp)
                        .height(4.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(AppColors.ThemeAccents.surfaceBlue, AppColors.ThemeAccents.primaryState)
                            ),
                            CircleShape
                        )
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // For example, a non-blank query equal to some pack's id shows that pack's title.
                // A non-blank id that matches no pack falls back to the generic sticker title, and
                // a blank query shows the "my stickers" title.
                val title: String = if (!query.value.isBlank()) {
                    stickers.firstOrNull { pack: ServerStickerPack ->
                        pack.id == query.value
                    }?.title ?: "Стикеры"
                } else {
                    "Мои стикеры"
                }
                // weight(1f, false) lets the title shrink so the create button keeps its space,
                // without stretching the title when it is short. Long titles are cut to one line
                // with an ellipsis.
                Text(
                    text = title,
                    modifier = Modifier.weight(1.0f, false),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The create button appears only in the own-stickers view, so it disappears as
                // soon as a pack is selected.
                if (query.value.isBlank()) {
                    // A 999.dp corner radius is larger than half of any realistic height, so the
                    // surface is drawn as a pill.
                    Surface(
                        onClick = onCreateClick,
                        shape = RoundedCornerShape(999.dp),
                        color = AppColors.ThemeAccents.primaryState.copy(alpha = 0.14f),
                        border = BorderStroke(1.dp, AppColors.ThemeAccents.primaryState.copy(alpha = 0.45f)),
                        modifier = Modifier
                    ) {
                        Text(
                            text = "Создать стикер",
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }

            // Tabs need a non-null onItemClick as well as packs. Without a click handler, this
            // tray offers no way to change query away from blank.
            if (stickers.isNotEmpty() && onItemClick != null) {
                StickerPackTabs(packs = stickers, selectedPackId = query.value, onPackClick = { packId: String ->
                    query.value = packId
                })
            }

            // Both conditions must hold. A non-blank query with a null onItemClick falls through
            // to the own-stickers branches below, while the header still shows the pack title.
            if (!query.value.isBlank() && onItemClick != null) {
                ServerStickerGrid(packId = query.value, limit = limit, onSticker = { stickerId: String ->
                    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onItemClick(stickerId)
                    scope.launch {
                        // The pulse jumps to 1 and then springs back toward 0. animateTo suspends
                        // until the spring settles.
                        pulseAnimation.snapTo(1.0f)
                        pulseAnimation.animateTo(0.0f, spring(dampingRatio = Spring.DampingRatioMediumBouncy))
                        // After the spring settles and 500 ms pass, snapTo pins the value at
                        // exactly 0. A tap during that time starts another coroutine, whose
                        // animation takes over the same Animatable.
                        delay(500L)
                        pulseAnimation.snapTo(0.0f)
                    }
                    onAction()
                })
            } else if (items.isEmpty()) {
                // The fixed 190 dp height keeps the tray from collapsing when there is no grid.
                Box(
                    modifier = Modifier.fillMaxWidth().height(190.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(text = "🙂", fontSize = 40.sp)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Своих стикеров пока нет",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "Сделайте стикер из любого фото — «Создать стикер»",
                            color = AppColors.ThemeAccents.accentLime,
                            fontSize = 13.sp
                        )
                    }
                }
            } else {
                // The grid content object is reused across recompositions and rebuilt only when
                // one of these keys changes. selection is handed over as a state holder, so its
                // value is read later inside the grid content.
                val gridContent = remember(items, haptics, scope, onSelect, onItemLongClick) {
                    StickerGridContent(items, selection, haptics, scope, onSelect, onItemLongClick)
                }
                // With four fixed columns, heightIn keeps the grid between 220 and 440 dp tall.
                // Taller content scrolls inside the grid rather than growing the tray.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.fillMaxWidth().heightIn(220.dp, 440.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                    userScrollEnabled = true,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = gridContent
                )
            }

            // This spacer adds bottom breathing room on top of the column's 8 dp bottom padding,
            // below whichever branch was shown.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }

    // A compiled @Composable lambda takes the same (Composer, Int) pair that this function receives.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
