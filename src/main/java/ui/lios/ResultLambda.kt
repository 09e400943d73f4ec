/*
 * A single function object whose behaviour is chosen by caseIndex. Cases 0, 1, 3 and 4 paint
 * gradient glows onto a DrawScope using the colors in items. Case 2 fills a LazyListScope with one
 * row per item. Case 5 filters an invite against those already in items, and any other index
 * scores a store entry against query words. items holds colors, rows, invites or words depending
 * on the case, so each index must be paired with matching contents, or the casts fail.
 */
package ui.lios

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.emoji2.TextNormalizer
import lios.LiosInvite as InviteItem
import drawing.DrawScopeUtils
import lios.LiosInvite
import store.Category.Companion as CategoryRegistry
import store.Category
import store.StoreEntry

class ResultLambda(
    private val items: List<Any?>,
    private val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Returns Unit for drawing and list cases, a Boolean for case 5, and a Pair or null otherwise.
     */
    override fun invoke(it: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val dx = it as DrawScope
                val colorsBright = items.map { (it as Color).copy(alpha = 0.3f) }
                dx.drawRoundRect(
                    brush = Brush.horizontalGradient(colorsBright),
                    topLeft = Offset(0f, with(dx) { 4.dp.toPx() }),
                    cornerRadius = CornerRadius(dx.size.height / 2.6f),
                )
                return Unit
            }
            1 -> {
                val dx = it as DrawScope
                // Uses the last color at 35% alpha fading to transparent, reaching 0.8 of the
                // larger side from the default centre.
                val gradient = Brush.radialGradient(
                    listOf(
                        (items.last() as Color).copy(alpha = 0.35f),
                        Color.Transparent,
                    ),
                    radius = dx.size.maxDimension * 0.8f,
                )
                // The rect extends 6 dp past every edge, so the glow spills outside the bounds: at
                // density 1, a 100 px wide scope draws 112 px wide starting at x = -6.
                dx.drawRoundRect(
                    brush = gradient,
                    topLeft = Offset(-with(dx) { 6.dp.toPx() }, -with(dx) { 6.dp.toPx() }),
                    size = Size(
                        dx.size.width + with(dx) { 12.dp.toPx() },
                        dx.size.height + with(dx) { 12.dp.toPx() },
                    ),
                    cornerRadius = CornerRadius(dx.size.width * 0.4f),
                )
                return Unit
            }
            2 -> {
                val ls = it as LazyListScope
                // The row count is items.size, and FrostyHex receives the whole list.
                ls.items(items.size, itemContent = composableLambdaInstance(
                    254244775,
                    true,
                    FrostyHex(items),
                ) as @Composable LazyItemScope.(Int) -> Unit)
                return Unit
            }
            3 -> {
                val dx = it as DrawScope
                // Uses the last color at 45% alpha with radius factor 0.85. Case 4 differs only in
                // taking the first color and factor 0.8.
                dx.drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            (items.last() as Color).copy(alpha = 0.45f),
                            Color.Transparent,
                        ),
                    ),
                    radius = DrawScopeUtils.circleRadius(dx, 0.85f),
                )
                return Unit
            }
            4 -> {
                val dx = it as DrawScope
                dx.drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            (items.first() as Color).copy(alpha = 0.45f),
                            Color.Transparent,
                        ),
                    ),
                    radius = DrawScopeUtils.circleRadius(dx, 0.8f),
                )
                return Unit
            }
            5 -> {
                val invite = it as LiosInvite
                // Only pending invites with a non-empty id that is not already listed pass.
                if (invite.posts != 0) return false
                if (invite.sid.isEmpty()) return false
                // A duplicate needs chatId, sid and appId all equal, so a difference in any one
                // lets the invite pass.
                return items.isEmpty() || items.none {
                    (it as InviteItem).chatId == invite.chatId &&
                        it.sid == invite.sid &&
                        it.appId == invite.appId
                }
            }
            else -> {
                val e = it as StoreEntry
                // With no query words, every entry is kept with score 0.
                if (items.isEmpty()) return Pair(e, 0)
                val nn = TextNormalizer.normalizeYo(e.name)
                val ni = TextNormalizer.normalizeYo(e.id)
                // Unknown category ids are matched against OTHER's label.
                val cw = CategoryRegistry.fromId(e.category)?.label ?: Category.OTHER.label
                val nc = TextNormalizer.normalizeYo(cw)
                val nd = TextNormalizer.normalizeYo(e.description)
                // Every query word must match somewhere, otherwise the entry is dropped.
                val score = items.sumOf { w ->
                    val wl = w as String
                    // Only the first matching rule counts for each word. Words are compared
                    // unchanged, so they must already be in normalizeYo's form. The return null
                    // leaves invoke itself, because sumOf is inline.
                    val points: Int = when {
                        nn == wl -> 100                // exact name
                        nn.startsWith(wl) -> 40
                        nn.split(' ').any { it.startsWith(wl) } -> 40
                        nn.contains(wl) -> 25
                        ni.contains(wl) -> 15
                        nc.startsWith(wl) -> 10
                        nd.contains(wl) -> 5
                        else -> return null
                    }
                    points
                }
                // For the name "chess clock" and words "chess" and "clock", the first word matches
                // the name's start and the second matches a word start, giving 40 + 40 = 80.
                return Pair(e, score)
            }
        }
    }
}
