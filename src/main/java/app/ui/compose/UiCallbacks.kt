/*
 * Bundles many small one-argument Compose callbacks into a single function type, with the
 * behaviour chosen by the integer kind fixed at construction. Each call casts its argument to the
 * type that kind expects, so a mismatched argument throws ClassCastException. Results are an
 * identifying field, a derived value, or Unit after changing the receiver, for example drawing a
 * glow, flipping a layer or setting semantics.
 */
package app.ui.compose

import android.media.MediaMetadataRetriever
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.media3.ui.PlayerView
import app.camera.usecase.ComposeUtils
import app.model.ServerSticker
import app.model.ServerStickerPack
import app.music.MusicEffectAsset
import app.ui.compose.AppTheme.Palette as ThemePalette
import su.garrotec.viewmodel.MiniAppInvoice
import su.garrotec.viewmodel.MiniAppSubmission
import su.garrotec.viewmodel.MiniAppSummary
import su.garrotec.viewmodel.StickerItem
import su.garrotec.viewmodel.Story
import ui.chat.ImageStyle as EnumValue

/**
 * Мелкие колбэки интерфейса; нужный выбирается по [kind].
 */
class UiCallbacks(val kind: Int) : (Any?) -> Any? {

    /**
     * Any kind not listed, including negatives and values above 28, reaches the else branch.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> -(o as Int)
        // Integer division truncates toward zero: 10 gives 3, and -10 gives -3.
        1 -> (o as Int) / 3
        2 -> {
            (o as GraphicsLayerScope).rotationY = 180f
            Unit
        }
        3 -> {
            (o as MediaMetadataRetriever).setDataSource("", hashMapOf("User-Agent" to "ExampleApp-Android"))
            Unit
        }
        // Kinds 4 to 8 only read a field, or return the string itself, with no side effects.
        4 -> (o as ServerSticker).id
        5 -> (o as ServerStickerPack).id
        6 -> o as String
        7 -> (o as EnumValue).name
        8 -> (o as StickerItem).stickerId
        9 -> {
            val scope = o as DrawScope
            val brush = Brush.linearGradient(
                listOf(
                    ThemePalette.primary().copy(alpha = 0.22f),
                    Color(0xFFB34DFF).copy(alpha = 0.22f)
                )
            )
            // Свечение выходит за границы элемента на 6dp с каждой стороны
            with(scope) {
                // For a 100x40 px element at density 2, the rect starts at (-12, -12) and measures
                // 124x64 px.
                drawRoundRect(
                    brush = brush,
                    topLeft = Offset(-6.dp.toPx(), -6.dp.toPx()),
                    size = Size(12.dp.toPx() + size.width, 12.dp.toPx() + size.height),
                    cornerRadius = ComposeUtils.cornerRadius(36, scope)
                )
            }
            Unit
        }
        10 -> {
            (o as PlayerView).player = null
            Unit
        }
        11 -> o as String
        12 -> {
            // The cast only checks the type, so a non-String argument throws and the value is
            // discarded.
            o as String
            Unit
        }
        // "clip.mp4" gives "mp4". A string with no dot, such as "clip", comes back whole.
        13 -> (o as String).substringAfterLast('.')
        14 -> Unit
        // Kinds 15, 16, 17 and 19 all make an item span the full row, which is maxLineSpan cells.
        15 -> GridItemSpan((o as LazyGridItemSpanScope).maxLineSpan)
        16 -> GridItemSpan((o as LazyGridItemSpanScope).maxLineSpan)
        17 -> GridItemSpan((o as LazyGridItemSpanScope).maxLineSpan)
        18 -> (o as Story).id
        19 -> GridItemSpan((o as LazyGridItemSpanScope).maxLineSpan)
        20 -> (o as Story).id
        21 -> {
            val scope = o as DrawScope
            val brush = Brush.linearGradient(
                listOf(
                    ThemePalette.primary().copy(alpha = 0.35f),
                    accentColor.copy(alpha = 0.35f)
                )
            )
            // This glow uses the same 6dp bleed as kind 9, with a stronger 0.35 alpha, a 32 corner
            // value and accentColor as the second stop.
            with(scope) {
                drawRoundRect(
                    brush = brush,
                    topLeft = Offset(-6.dp.toPx(), -6.dp.toPx()),
                    size = Size(12.dp.toPx() + size.width, 12.dp.toPx() + size.height),
                    cornerRadius = ComposeUtils.cornerRadius(32, scope)
                )
            }
            Unit
        }
        22 -> (o as MiniAppInvoice).invoiceId
        23 -> (o as MiniAppInvoice).invoiceId
        24 -> (o as MiniAppSubmission).id
        25 -> (o as MiniAppSummary).appId
        26 -> {
            (o as SemanticsPropertyReceiver).contentDescription = "Перемотка"
            Unit
        }
        27 -> o as Long
        28 -> (o as MusicEffectAsset).id
        else -> {
            (o as SemanticsPropertyReceiver).contentDescription = "Отправить голосовое"
            Unit
        }
    }

    /**
     * Both setters cast an untyped state to MutableState<Boolean>. That cast is unchecked at
     * runtime, so callers must pass a Boolean state.
     */
    companion object {
        /** Marks whether the scan gave an empty result. */
        @Suppress("UNCHECKED_CAST")
        fun setResultEmpty(state: MutableState<*>, empty: Boolean) { (state as MutableState<Boolean>).value = empty }

        /** Starts or stops the code scanner. */
        @Suppress("UNCHECKED_CAST")
        fun setScannerActive(state: MutableState<*>, active: Boolean) { (state as MutableState<Boolean>).value = active }
    }
}
