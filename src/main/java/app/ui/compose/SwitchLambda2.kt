/*
 * Packs many unrelated single-argument callbacks into one function object whose branch is chosen
 * by an integer kind. Each branch casts its argument to the type it expects, so a mismatched
 * argument throws ClassCastException. Most branches return an item's identity value, a full-line
 * grid span, Unit after drawing, or an animation spec. Kinds 9, 28 and 29 create further instances
 * of the class.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.actions.DisposeAction
import app.attachment.ChannelType
import app.attachment.ValueMapper
import app.chat.ChatFolder
import app.service.KeyCacheService
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class SwitchLambda2(
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * The arguments are discarded, so every instance built this way runs kind 9.
     */
    constructor(model: GarrotecViewModel, label: String, context: Context) : this(9) 

    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // Kinds 0–4, 6–7, 11, 14–15, 18 and 23 map an element to a single value such as an id
            // or key; kind 3 instead returns an entry's messages as a lazy sequence.
            0 -> { val it = p1 as ChannelPost; it.postId }
            1 -> { val p = p1 as Friend; p.publicKey }
            2 -> { val f = p1 as ChatFolder; f.folderId }
            3 -> { val e = p1 as Map.Entry<Long, List<Message>>; e.value.asSequence() }
            4 -> { val m = p1 as Message; m.id }
            // Fills a corner shape that starts 20 px above the top at 62% of the width, curves to
            // the right edge at 70 dp, then returns up the right edge and closes; with w = 1000 it
            // starts at x = 620.
            5 -> with(p1 as DrawScope) {
                val w = size.width
                val path = Path().apply {
                    moveTo(w * 0.62f, -20f)
                    cubicTo(
                        w * 0.78f, 40.dp.toPx(),
                        w * 0.86f, 8.dp.toPx(),
                        w, 70.dp.toPx()
                    )
                    lineTo(w, -20f)
                    close()
                }
                drawPath(
                    path,
                    brush = Brush.linearGradient(
                        listOf(AppTheme.Palette.accent().copy(alpha = 0.10f), Color(0xFF8A5CFF).copy(alpha = 0.30f))
                    )
                )
                // A radial glow covers the whole area, centred at 95% of the width on the top
                // edge, with a radius of 55% of the width, fading to transparent.
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(Color(0xFF8A5CFF).copy(alpha = 0.20f), Color.Transparent),
                        center = Offset(w * 0.95f, 0f),
                        radius = w * 0.55f
                    )
                )
                Unit
            }
            6 -> { val e = p1 as Map.Entry<Long, List<Message>>; e.key }
            7 -> { val m = p1 as Message; m.id }
            // The Long is ignored, but the cast still throws for any other type.
            8 -> { val at = p1 as Long; Unit }
            // One kind-10 instance is both stored on KeyCacheService.refCallback and passed, with
            // 5, to the returned DisposeAction, so both refer to the same object.
            9 -> {
                p1 as DisposableEffectScope
                val labelProvider = SwitchLambda2(10)
                KeyCacheService.refCallback = labelProvider
                DisposeAction(labelProvider, 5)
            }
            10 -> {
                // Always fails: null is rejected, anything else is the wrong type.
                if (p1 == null) throw NullPointerException("ref")
                throw ClassCastException()
            }
            11 -> { val p = p1 as Friend; p.publicKey }
            12 -> with(p1 as DrawScope) {
                // The gradient and the circle share one centre, at 0.7 × radius (42 dp) from the
                // left and half the height, and one radius, so the fade ends at the circle's edge.
                val radius = 60.dp.toPx()
                drawCircle(
                    Brush.radialGradient(
                        listOf(AppTheme.Palette.accent().copy(alpha = 0.1f), Color.Transparent),
                        Offset(radius * 0.7f, size.height / 2f), radius
                    ),
                    radius, Offset(radius * 0.7f, size.height / 2f)
                )
            }
            // Offscreen compositing renders the layer's content into a separate buffer before it
            // is blended.
            13 -> { val it = p1 as GraphicsLayerScope; it.compositingStrategy = CompositingStrategy.Offscreen; Unit }
            14 -> { val p = p1 as Friend; p.publicKey }
            15 -> { val t = p1 as ChannelType; t.id }
            // Kinds 16, 17, 19–22 and 25 make a grid item span the whole line; with 3 columns,
            // maxLineSpan is 3.
            16 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            17 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            18 -> { val it = p1 as Pair<GarrotecDocument, Boolean>; it.first.docId }
            19 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            20 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            21 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            22 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            23 -> { val it = p1 as Pair<GarrotecDocument, Boolean>; it.first.docId }
            // Wraps the text in guillemets, so abc becomes «abc».
            24 -> { val op = p1 as String; "${'\u00ab'}$op${'\u00bb'}" }
            25 -> { val it = p1 as LazyGridItemSpanScope; GridItemSpan(it.maxLineSpan) }
            // Sets the screen-reader description; Unit is returned to match the other side-effect
            // branches.
            26 -> { val s = p1 as SemanticsPropertyReceiver; s.contentDescription = "Отправить"; Unit }
            27 -> { val item = p1 as GarrotecFileItem; item.mediaKey() }
            28 -> {
                val s = p1 as AnimatedContentTransitionScope<Int>
                // A forward move uses ValueMapper(26) and kind 29 of this class as offsets, while
                // a backward move uses UiCallbacks 0 and 1; each side pairs a slide with a fade.
                if (s.targetState > s.initialState) {
                    (slideInHorizontally(initialOffsetX = ValueMapper(26)) + fadeIn()) togetherWith
                        (slideOutHorizontally(targetOffsetX = SwitchLambda2(29) as (Int) -> Int) + fadeOut())
                } else {
                    (slideInHorizontally(initialOffsetX = UiCallbacks(0) as (Int) -> Int) + fadeIn()) togetherWith
                        (slideOutHorizontally(targetOffsetX = UiCallbacks(1) as (Int) -> Int) + fadeOut())
                }
            }
            else -> { val full = p1 as Int; -full / 3 }
        }
}
