/*
 * Provides the item-content lambda for two lazy layouts and picks the path by the variant fixed at
 * construction. All arguments arrive untyped and are cast to scope, index and Composer, so a
 * caller must pass the scope type that matches the variant. Both paths fetch the item by index
 * from the shared list and compare it with the selected key. They then build a click action that
 * is remembered per callback and item, so recomposition reuses it.
 */
package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.UiActionRunner
import app.camera.usecase.ComposeUtils
import app.model.ServerStickerPack
import ui.chat.StringCallbackAction

/**
 * Two item-content lambdas for lazy layouts:
 * variant 0 renders an emoji cell in a lazy grid (highlights the
 * selected emoji); variant 1 renders a sticker-pack chip in a lazy list.
 */
class ListItemContent2(
    private val items: List<Any>,
    private val selected: String,
    private val onSelect: Function1<Any?, Unit>,
    private val variant: Int
) : Function4<Any, Any, Any, Any, Unit> {

    override fun invoke(
        scopeArg: Any,
        indexArg: Any,
        composerArg: Any,
        changedArg: Any,
    ) {
        // Any variant other than 0 falls through to the sticker-pack branch.
        if (variant == 0) {
            val scope = scopeArg as LazyGridItemScope
            val index = (indexArg as Number).toInt()
            val composer = composerArg as Composer
            // For this variant the list must hold Strings; any other element throws
            // ClassCastException.
            val emoji = items[index] as String
            val isSel = emoji == selected
            composer.emit {
            // The selected emoji springs to 1.15 times its size and the others return to 1. A
            // damping ratio below 1 gives a short overshoot. The label includes the emoji, so each
            // cell's animation has its own label.
            val scale by animateFloatAsState(
                targetValue  = if (isSel) 1.15f else 1f,
                animationSpec = spring(dampingRatio = 0.48f, stiffness = 520f),
                label = ComposeUtils.concatStrings("emojiPickerScale", emoji)
            )
            // Keyed on onSelect and emoji, so the action is rebuilt only when either of them
            // changes.
            val onClick = remember(onSelect, emoji) { StringCallbackAction(5, emoji, onSelect) as () -> Unit }
            // aspectRatio 1 keeps the cell square. graphicsLayer scales at draw time without
            // changing the layout size. clip comes before background and clickable, so both follow
            // the circle.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .aspectRatio(1f)
                    .graphicsLayer(scaleX = scale, scaleY = scale)
                    .clip(CircleShape)
                    .background(
                        if (isSel) AppTheme.Palette.getPrimaryState().copy(alpha = 0.26f)
                        else Color.Transparent
                    )
                    .border(
                        1.dp,
                        if (isSel) AppTheme.Palette.getPrimaryState().copy(alpha = 0.6f)
                        else Color.Transparent,
                        CircleShape
                    )
                    .clickable(onClick = onClick)
            ) {
                Text(emoji, fontSize = 22.sp, lineHeight = 24.sp)
            }
            }
            // Returning here keeps grid cells from also running the sticker-pack branch.
            return
        }
        val scope = scopeArg as LazyItemScope
        val index = (indexArg as Number).toInt()
        val composer = composerArg as Composer
        // For this variant every item must be a ServerStickerPack.
        val pack = items[index] as ServerStickerPack
        composer.emit {
        val onClick = remember(onSelect, pack) { UiActionRunner(21, onSelect, pack) }
        // Selection is matched by pack id, while the chip shows the pack title as its preview.
        StickerDefaults.StickerPackChip(
            preview  = pack.title,
            selected = selected == pack.id,
            onClick  = onClick,
        )
        }
    }
}
