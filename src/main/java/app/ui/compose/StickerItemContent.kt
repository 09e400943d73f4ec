/*
 * Renders one lazy item for one of two screens, chosen by which constructor built the object: a
 * blocked-account row in a lazy list, or a selectable sticker tile in a lazy grid. Compose calls
 * invoke with the item scope, index, composer and change flags, and invoke forwards them to the
 * matching composable lambda. The untyped fields owner, callback and dialogState hold different
 * objects per constructor, and each lambda casts them back to the types its constructor stored. A
 * sticker tile animates scale, shadow and border while its id matches selectedId, and a long press
 * can raise a delete confirmation dialog.
 */
package app.ui.compose

import actions.ItemStateAction
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dialogs.CallbackItemLambda
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.StickerItem
import app.ui.compose.AppTheme.Palette

/**
 * The arity of 4 passed to Lambda matches the four invoke arguments: item scope, index, composer
 * and change flags.
 */
class StickerItemContent : Lambda<Any?>, (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * Set only by the constructors: 0 for blocked rows and 1 for sticker tiles; invoke treats any
     * non-zero value as a sticker tile.
     */
    val kind: Int
    val items: List<*>
    /**
     * Blocked rows read its value as a Number widened to Long; sticker tiles read it as a nullable
     * String and compare it to the sticker id.
     */
    val selectedId: MutableState<*>
    /**
     * HapticFeedback for sticker tiles and GarrotecApplication for blocked rows; the casts below
     * throw ClassCastException if a lambda runs against the other constructor's fields.
     */
    val owner: Any?
    val scope: CoroutineScope
    /**
     * onSelect for sticker tiles and a Context for blocked rows.
     */
    val callback: Any?
    val dialogState: Any?

    constructor(
        items: SnapshotStateList<*>,
        selectedId: MutableState<*>,
        feedback: HapticFeedback,
        scope: CoroutineScope,
        onSelect: Function1<*, *>,
        onDelete: Function1<*, *>
    ) : super(4) {
        this.kind = 1
        this.items = items
        this.selectedId = selectedId
        this.owner = feedback
        this.scope = scope
        this.callback = onSelect
        // Holds the onDelete callback, which the delete dialog's confirm button later casts back
        // to Function1.
        this.dialogState = onDelete
    }

    constructor(
        items: List<*>,
        scope: CoroutineScope,
        application: GarrotecApplication,
        context: Context,
        selectedId: MutableState<*>,
        dialogState: MutableState<*>
    ) : super(4) {
        // In blocked-row mode, dialogState is a MutableState handed to each row's click action.
        this.kind = 0
        this.items = items
        this.scope = scope
        this.owner = application
        this.callback = context
        this.selectedId = selectedId
        this.dialogState = dialogState
    }

    /**
     * Looks the row up by index, so the index must lie within items, and a non-BlockedRow element
     * fails the cast.
     */
    private val blockedRowContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val blockedRow = items[index] as BlockedRow
        val selectedValue = (selectedId.value as Number).toLong()
        val onClick = remember(scope, owner, callback, blockedRow) {
            // Remembered per scope, owner, callback and row, so recompositions reuse one click
            // handler until one of those changes.
            MapEntryLookupAction(
                scope,
                blockedRow,
                callback as Context,
                owner as GarrotecApplication,
                dialogState as MutableState<*>
            ) as () -> Unit
        }
        AccountScreens.BlockedRowCard(blockedRow, selectedValue, onClick)
    }

    /**
     * A tile counts as selected when selectedId's String value equals its stickerId; selection
     * scales it to 1.08 with a spring whose 0.48 damping overshoots, and raises the border alpha
     * from 0.1 to 0.42 over 150 ms.
     */
    @Suppress("UNCHECKED_CAST")
    private val stickerTileContent: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val stickerItem = (items as SnapshotStateList<*>)[index] as StickerItem
        val confirmingDelete = remember { mutableStateOf(false) }
        val selected = (selectedId.value as String?) == stickerItem.stickerId
        val scale = animateFloatAsState(
            targetValue = if (selected) 1.08f else 1.0f,
            animationSpec = spring(dampingRatio = 0.48f, stiffness = 560.0f),
            label = "stickerTileScale"
        )
        val glow = animateFloatAsState(
            targetValue = if (selected) 0.42f else 0.1f,
            animationSpec = tween(durationMillis = 150),
            label = "stickerTileGlow"
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Remembered per item, so the semantics block is not rebuilt on every recomposition.
            val semanticsBlock = remember(stickerItem) { ItemSemantics(stickerItem, 2) }
            val corner = 16.dp
            // Order matters: the scale layer comes before shadow and clip so both scale with the
            // tile, and the unclipped shadow uses its own 18 dp shape with 12 dp elevation only
            // while selected; the gradient's accent alpha is 0.18 when selected and 0.05
            // otherwise.
            val tileModifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.0f)
                .semantics(properties = semanticsBlock)
                .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
                .shadow(
                    elevation = if (selected) 12.dp else 0.dp,
                    shape = RoundedCornerShape(18.dp),
                    clip = false,
                    ambientColor = Palette.accent().copy(alpha = 0.22f),
                    spotColor = Palette.accent().copy(alpha = 0.3f)
                )
                .clip(RoundedCornerShape(corner))
                .background(
                    Brush.radialGradient(
                        listOf(
                            Palette.accent().copy(alpha = if (selected) 0.18f else 0.05f),
                            Color.White.copy(alpha = 0.05f)
                        )
                    )
                )
                .border(1.dp, Palette.accent().copy(alpha = glow.value), RoundedCornerShape(corner))
            // The long press gets the confirmingDelete flag, the same state that gates the
            // AlertDialog below.
            val onLongClick = remember(stickerItem) { ItemStateAction(22, stickerItem, confirmingDelete) }
            // Keyed on item, owner, scope and callback; selectedId is passed as the state object
            // rather than its current value.
            val onClick = remember(stickerItem, owner, scope, callback) {
                StickerLongPressAction(
                    stickerItem,
                    owner as HapticFeedback,
                    scope,
                    selectedId,
                    callback as Function1<*, *>
                ) as () -> Unit
            }
            // Click and long press both apply to the whole styled tile.
            Box(
                modifier = tileModifier.combinedClickable(onLongClick = onLongClick, onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                // The 5 dp padding keeps the preview inside the rounded border.
                StickerPreview(stickerItem, Modifier.fillMaxSize().padding(5.dp))
                Box(modifier = Modifier.align(Alignment.TopEnd)) {
                    // The badge scales and fades in over 110 ms and out over 90 ms, pinned to the
                    // top-end corner by the enclosing Box.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = selected,
                        enter = scaleIn(tween(110)) + fadeIn(tween(110)),
                        exit = scaleOut(tween(90)) + fadeOut(tween(90)),
                        content = StickerTileSingletons.selectedContent
                    )
                }
            }
        }
        if (confirmingDelete.value) {
            // Shown while confirmingDelete is true; the dismiss request, the confirm button and
            // the dismiss button each receive that flag, and the confirm button also gets the item
            // and dialogState, cast back to the onDelete Function1.
            AlertDialog(
                onDismissRequest = remember { DismissDialogAction(confirmingDelete, 0) },
                confirmButton = rememberComposableLambda(
                    -1570184104,
                    true,
                    CallbackItemLambda(dialogState as Function1<*, *>, stickerItem, confirmingDelete, 6)
                ) as (@Composable () -> Unit),
                dismissButton = rememberComposableLambda(
                    303247066,
                    true,
                    StateLambda(16, confirmingDelete)
                ) as (@Composable () -> Unit),
                title = StickerTileSingletons.dialogTitle,
                text = rememberComposableLambda(
                    -1181573475,
                    true,
                    app.miniapp.ui.ComposeContent2(stickerItem, 8)
                ) as (@Composable () -> Unit)
            )
        }
    }

    // Composable lambdas take the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        // Compose passes the index and flags boxed, so they are unboxed through Number.
        val position = (index as Number).toInt()
        val currentComposer = composer as Composer
        val flags = (changed as Number).toInt()
        // kind 0 picks the blocked-row lambda with a LazyItemScope and any other value picks the
        // sticker lambda with a LazyGridItemScope, so the caller must pass the matching scope
        // type.
        when (this.kind) {
            0 -> ui.chat.composableCast<(LazyItemScope, Int, Composer, Int) -> Unit>(blockedRowContent)(
                scope as LazyItemScope, position, currentComposer, flags
            )
            else -> ui.chat.composableCast<(LazyGridItemScope, Int, Composer, Int) -> Unit>(stickerTileContent)(
                scope as LazyGridItemScope, position, currentComposer, flags
            )
        }
        // Returns Unit to satisfy the Any? result of the generic function type.
        return Unit
    }
}
