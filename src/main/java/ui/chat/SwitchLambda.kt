/*
 * Runs one of many single-argument bodies, picked by an integer selector: hex and string
 * formatting, Compose content transitions, a semantics label, a Canvas drawing of a glowing
 * perspective board, and cursor or selection edits on an EditorState. Each branch first casts its
 * argument to the type it expects, so a caller must pair each selector with the right argument
 * type or a ClassCastException follows. The branches share no state. The editor branches return a
 * state built with the constructor or copy, or hand off to TextEditor.replaceSelection.
 */
package ui.chat

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.chess.ui.computeScale
import app.camera2.RecentMedia
import keyboard.EditorState
import keyboard.TextEditor
import ui.lios.accentBlue
import ui.lios.accentCyan
import ui.lios.accentViolet
import java.text.BreakIterator

/**
 * Single-argument lambdas, the one to run chosen by [selector].
 */
class `SwitchLambda`(val `selector`: Int) : (Any?) -> Any? {
    /**
     * The argument is untyped, so only the cast inside the chosen branch checks it, at call time.
     */
    override fun invoke(`p1`: Any?): Any? {
        // Several selectors give the same result: 1 and 12 both format a byte, 6 and 7 both double
        // and negate, and 22 and the else branch both delete the selection.
        return when(`selector`) {
            0 -> { val it = `p1` as EffectType
                it.value }
            // Formats the byte as two lowercase hex digits, so 10 gives "0a"; the formatter treats
            // a negative byte as unsigned, so -1 gives "ff".
            1 -> { val it = `p1` as Byte
                "%02x".format(it) }
            2 -> { val it = `p1` as String
                "featured_$it" }
            3 -> { `p1` as AnimatedContentTransitionScope<*>
                // A spring with damping ratio 0.5 overshoots, so incoming content pops past full
                // size while it fades in over 110 ms; the outgoing content shrinks over 90 ms and
                // fades out faster, in 70 ms.
                scaleIn(spring(dampingRatio = 0.5f)) + fadeIn(tween(110)) togetherWith
                    scaleOut(tween(90)) + fadeOut(tween(70)) }
            4 -> { `p1` as DisposableEffectScope
                ClearOnDisposeEffect() }
            // Integer division truncates toward zero, so 10 gives 2 and -10 gives -2.
            5 -> { val it = `p1` as Int
                it / 4 }
            6 -> { val it = `p1` as Int
                -it * 2 }
            7 -> { val it = `p1` as Int
                -it * 2 }
            8 -> { `p1` as AnimatedContentTransitionScope<*>
                fadeIn(tween(110)) togetherWith fadeOut(tween(80)) }
            9 -> { val it = `p1` as Int
                it / 2 }
            10 -> { `p1` as AnimatedContentTransitionScope<*>
                // With a height of 200 px, the new content starts 100 px below and slides up into
                // place; the old content leaves toward -100 px, and each side fades over its own
                // tween.
                slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(tween(220)) togetherWith
                    slideOutVertically(targetOffsetY = { -it / 2 }) + fadeOut(tween(160)) }
            // Unary minus applies before the division, so 7 gives -3.
            11 -> { val it = `p1` as Int
                -it / 2 }
            12 -> { val it = `p1` as Byte
                "%02x".format(it) }
            13 -> { val `$this$semantics` = `p1` as SemanticsPropertyReceiver
                // Sets the accessibility description that screen readers announce for this node.
                `$this$semantics`.contentDescription = "Отправить"
                Unit }
            14 -> { val `$this$Canvas` = `p1` as DrawScope
                // The layers are drawn in order, so each later layer paints over the earlier ones.
                with(`$this$Canvas`) {
                    val w = `$this$Canvas`.size.width
                    val h = `$this$Canvas`.size.height

                    // ── 1. Background ───────────────────────────────────────────
                    // Radial glow near the top center.
                    drawRect(
                        brush = Brush.radialGradient(
                            colors   = listOf(
                                accentViolet.copy(alpha = 0.30f),
                                Color.Transparent,
                            ),
                            center   = Offset(w * 0.5f, h * 0.35f),
                            radius   = w * 0.6f,
                        ),
                    )

                    // ── 2. Perspective trapezoid geometry ───────────────────────
                    val topY    = h * 0.30f; val bottomY = h * 0.98f
                    // The trapezoid reaches from 30% to 98% of the canvas height.
                    val tapT = topY; val tapB = bottomY

                    // ── 3. Checkerboard fill ─────────────────────────────────────
                    val cols  = 8
                    // The board is an 8 by 8 grid of cells.
                    val rows  = 8
                    for (row in 0 until rows) {
                        val rt = row.toFloat() / rows
                        val rb = (row + 1).toFloat() / rows
                        // Rows get taller towards the bottom
                        val rowY0 = tapT + rt * 0.45f * (tapB - tapT) + rt * rt * 0.55f * (tapB - tapT)
                        val rowY1 = tapT + rb * 0.45f * (tapB - tapT) + rb * rb * 0.55f * (tapB - tapT)
                        // The result is used as the board's half-width at that y, so each row edge
                        // runs from cx-sx to cx+sx.
                        val sx0 = computeScale(w, tapT, tapB, rowY0)
                        val sx1 = computeScale(w, tapT, tapB, rowY1)
                        val cx0 = w / 2f
                        for (col in 0 until cols) {
                            val ct0 = col.toFloat() / cols; val ct1 = (col + 1).toFloat() / cols
                            // Splitting the top and bottom edges into eight parts each gives
                            // four-sided cells that narrow toward the top, because sx0 and sx1
                            // differ.
                            val xL0 = cx0 - sx0 + ct0 * 2f * sx0; val xR0 = cx0 - sx0 + ct1 * 2f * sx0
                            val xL1 = cx0 - sx1 + ct0 * 2f * sx1; val xR1 = cx0 - sx1 + ct1 * 2f * sx1
                            val cellPath = Path().apply {
                                moveTo(xL0, rowY0); lineTo(xR0, rowY0)
                                lineTo(xR1, rowY1); lineTo(xL1, rowY1); close()
                            }
                            // Cells alternate by the parity of row+col; light cells go from alpha
                            // 0.55 in the top row to about 0.86 in the bottom row.
                            val darkCell = (col + row) % 2 == 1
                            val cellColor = if (darkCell) Color(0xFF0B1230)
                            else Color(0xFF2A3A78).copy(alpha = 0.55f + rt * 0.35f)
                            drawPath(cellPath, cellColor)
                        }
                    }

                    // ── 4. Wireframe neon lines ──────────────────────────────────
                    val cx = w / 2f
                    // Left, top and right edges
                    val leftPath = Path().apply {
                        // The outline starts at the bottom left, climbs to the top left, crosses
                        // the top and goes down to the bottom right; it is never closed, so the
                        // board has no bottom edge line.
                        moveTo(cx - computeScale(w, tapT, tapB, tapB), tapB)
                        lineTo(cx - computeScale(w, tapT, tapB, tapT), tapT)
                        lineTo(cx + computeScale(w, tapT, tapB, tapT), tapT)
                        lineTo(cx + computeScale(w, tapT, tapB, tapB), tapB)
                    }
                    drawPath(leftPath, Brush.horizontalGradient(listOf(accentBlue, accentCyan, accentViolet)),
                        style = Stroke(2.dp.toPx()))
                    // A wider, translucent stroke over the same path makes the glow around the
                    // thin 2 dp line.
                    drawPath(leftPath, Brush.horizontalGradient(listOf(accentBlue.copy(0.25f), accentViolet.copy(0.25f))),
                        style = Stroke(8.dp.toPx()))
                    // Bottom edge fade
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color(0xFF0A1124)),
                            startY = h * 0.70f, endY = h,
                        ),
                    )

                    // ── 5. Floating particles ────────────────────────────────────
                    listOf(
                        0.18f to 0.12f, 0.82f to 0.18f, 0.70f to 0.06f,
                        0.30f to 0.22f, 0.90f to 0.42f,
                    ).forEachIndexed { idx, (px, py) ->
                        val col = if (idx % 2 == 0) accentBlue else accentViolet
                        // Even indices are blue and odd ones violet; indices 0 and 3 get the
                        // larger 3.5 dp radius, and positions are fractions of the canvas size.
                        drawCircle(col.copy(alpha = 0.80f), radius = (if (idx % 3 == 0) 3.5f else 2.2f).dp.toPx(),
                            center = Offset(px * w, py * h))
                    }
                } }
            // This branch only checks the argument's type and returns Unit.
            15 -> { `p1` as TextFieldValue
                Unit }
            16 -> { `p1` as Long
                Unit }
            17 -> { val s = `p1` as EditorState
                val txt = s.text
                // Moves to the end of the next word. First it skips characters that are not
                // letters or digits, then a run of letters and digits. In "ab, cd" with selEnd 2,
                // it skips ", " to 4, then "cd" to 6, and the selection collapses there.
                val ns = run { var i = s.selEnd; while (i < txt.length && !txt[i].isLetterOrDigit()) i++; while (i < txt.length && txt[i].isLetterOrDigit()) i++; i }
                EditorState(txt, ns, ns) }
            18 -> { val s = `p1` as EditorState
                // Collapses the selection to the end of the text.
                EditorState(s.text, s.text.length, s.text.length) }
            19 -> { val s = `p1` as EditorState
                // Selects the whole text.
                EditorState(s.text, 0, s.text.length) }
            20 -> { val s = `p1` as EditorState
                // Steps back one user-visible character by using a character BreakIterator, so a
                // surrogate pair moves the cursor by 2. At position 0 the cursor stays put.
                val txt = s.text; val prevPos = if (s.selEnd > 0) { val _i = BreakIterator.getCharacterInstance(); _i.setText(txt); val b = _i.preceding(s.selEnd.coerceIn(1, txt.length)); if (b != BreakIterator.DONE) b else 0 } else s.selEnd
                EditorState(txt, prevPos, prevPos) }
            21 -> { val s = `p1` as EditorState
                val txt = s.text; val nextPos = if (s.selEnd < txt.length) {
                        val _i = BreakIterator.getCharacterInstance(); _i.setText(txt); val f = _i.following(s.selEnd.coerceIn(0, (txt.length - 1).coerceAtLeast(0))); if (f != BreakIterator.DONE) f else txt.length }
                    else s.selEnd
                // Only selEnd moves, so selStart stays fixed and the selection grows forward by
                // one character.
                s.copy(selEnd = nextPos) }
            22 -> { val s = `p1` as EditorState
                // Deletes the selection by replacing it with an empty string.
                TextEditor.replaceSelection(s, "") }
            23 -> { val s = `p1` as EditorState
                // Moves to the start of the previous word, the mirror of selector 17. In "ab cd",
                // 5 goes to 3, and 3 skips the space, then "ab", and lands at 0.
                val txt = s.text; val ps = run { var i = s.selEnd; while (i > 0 && !txt[i - 1].isLetterOrDigit()) i--; while (i > 0 && txt[i - 1].isLetterOrDigit()) i--; i }
                EditorState(txt, ps, ps) }
            24 -> { val s = `p1` as EditorState
                val src = s.text
                // Orders the selection ends and clamps them, so a backward selection or an
                // out-of-range index still gives valid substring bounds.
                val start = minOf(s.selStart, s.selEnd).coerceIn(0, src.length)
                val end = maxOf(s.selStart, s.selEnd).coerceIn(0, src.length)
                // Wraps the selection, or the whole trimmed text when nothing is selected, in "||" markers
                val (txt, cur) = if (start == end) {
                    val trimmed = src.trim()
                    // Text that is empty after trimming becomes "||||" with the cursor between the
                    // two marker pairs. Otherwise "hi" becomes "||hi||" with the cursor at 6, and
                    // leading and trailing whitespace is dropped.
                    if (trimmed.isEmpty()) "||||" to 2 else "||$trimmed||" to trimmed.length + 4
                } else {
                    // With "abc" and a selection from 1 to 2, the result is "a||b||c" and the
                    // cursor goes to end+4 = 6, just after the closing markers.
                    src.substring(0, start) + "||" + src.substring(start, end) + "||" + src.substring(end) to end + 4
                }
                EditorState(txt, cur, cur) }
            25 -> { val s = `p1` as EditorState
                // Collapses the cursor to the start of the text.
                EditorState(s.text, 0, 0) }
            26 -> { val s = `p1` as EditorState
                // Moves one character forward and collapses the selection; at the end of the text
                // it stays put.
                val txt = s.text; val np = if (s.selEnd < txt.length) {
                        val _i = BreakIterator.getCharacterInstance(); _i.setText(txt); val f = _i.following(s.selEnd.coerceIn(0, (txt.length - 1).coerceAtLeast(0))); if (f != BreakIterator.DONE) f else txt.length }
                    else s.selEnd
                EditorState(txt, np, np) }
            27 -> { val s = `p1` as EditorState
                val pos = if (s.selEnd > 0) { val _i = BreakIterator.getCharacterInstance(); _i.setText(s.text); val b = _i.preceding(s.selEnd.coerceIn(1, s.text.length)); if (b != BreakIterator.DONE) b else 0 } else s.selEnd
                // Extends the selection back by one character and leaves selStart unchanged.
                s.copy(selEnd = pos) }
            28 -> { val it = `p1` as RecentMedia
                // Gives the media item's URI as a string.
                it.uri.toString() }
            else -> { val s = `p1` as EditorState
                // Any selector outside 0 to 28 deletes the selection, like selector 22.
                TextEditor.replaceSelection(s, "") }
        }
    }
}
