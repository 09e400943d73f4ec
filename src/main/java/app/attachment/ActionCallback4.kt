/*
 * Bundles many small one-argument lambdas into one Function1 class, where the constructor's kind
 * picks the body that each invoke runs. Each branch casts its argument to the type it expects, so
 * a caller must pair a kind with a matching argument or get a ClassCastException, and every kind
 * not listed falls through to the BubbleSize branch. The bodies include byte-to-hex formatting,
 * lookups and selectors, constant and clock values for EvalState callers, Compose content
 * transitions and a semantics setter.
 */
package app.attachment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import pelvivel.EvalState
import pelvivel.ExpressionEngine
import pelvivel.Quote
import ui.chat.BubbleSize
import java.time.LocalTime
import java.util.Locale

internal class ActionCallback4(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p1 as Byte
                // Masking with 0xFF turns a negative byte into 0..255, so the result is always two
                // lowercase hex digits; for example, byte -1 gives "ff" and byte 10 gives "0a".
                return "%02x".format(it.toInt() and 0xFF)
            }
            1 -> {
                val it = p1 as Byte
                // Java's Formatter prints a negative Byte in hex as its unsigned value, so this
                // gives two uppercase digits; for example, byte -1 gives "FF".
                return "%02X".format(it)
            }
            2 -> {
                val it = p1 as Int
                return Unit
            }
            3 -> {
                val it = p1 as String
                // Looks up the string key in AttachmentStore.blobs and returns whatever that
                // lookup yields.
                return AttachmentStore.blobs[it]
            }
            4 -> {
                val it = p1 as String
                return it
            }
            5 -> {
                val it = p1 as String
                // Works as a line filter: "" and "# note" give false, while "a #b" gives true
                // because only a leading '#' counts.
                return it.isNotEmpty() && !it.startsWith("#")
            }
            6 -> {
                val it = p1 as Byte
                return "%02x".format(it.toInt() and 0xFF)
            }
            7 -> {
                val it = p1 as Byte
                return "%02x".format(it)
            }
            8 -> {
                val pair = p1 as Pair<*, *>
                // Kinds 8 and 9 select the second and first element of a Pair, respectively.
                return pair.second
            }
            9 -> {
                val pair = p1 as Pair<*, *>
                return pair.first
            }
            10 -> {
                val matchResult = p1 as MatchResult
                // Group 4 may not exist in the pattern, so getOrNull plus orEmpty yields ""
                // instead of throwing.
                val suffix = matchResult.groupValues.getOrNull(2 + 2).orEmpty()
                // Only group 1 is lowercased; for example, groups "AB", "12", "34" with no group 4
                // give "ab12:34".
                val raw = matchResult.groupValues[1].lowercase(Locale.ROOT) +
                    matchResult.groupValues[2] + ":" +
                    matchResult.groupValues[3] + suffix
                return raw
            }
            11 -> {
                val it = p1 as Byte
                return "%02x".format(it)
            }
            12 -> {
                val it = p1 as Byte
                return "%02x".format(it)
            }
            13 -> {
                val it = p1 as Quote
                return it.symbol
            }
            14 -> {
                // Kinds 14 and 15 both delegate to ExpressionEngine.format2 with the raw argument.
                return ExpressionEngine.format2(p1)
            }
            15 -> {
                return ExpressionEngine.format2(p1)
            }
            16 -> {
                val it = p1 as EvalState
                // Kinds 16 and 17 ignore the state and return fixed true and false, respectively.
                return true
            }
            17 -> {
                val it = p1 as EvalState
                return false
            }
            18 -> {
                val it = p1 as EvalState
                // Returns the current epoch milliseconds converted to Double.
                return System.currentTimeMillis().toDouble()
            }
            19 -> {
                val it = p1 as EvalState
                return Math.PI
            }
            20 -> {
                val it = p1 as EvalState
                // LocalTime.now() reads the system default time zone, so kinds 20 to 22 return
                // 0..23 hours, 0..59 minutes and 0..59 seconds as Doubles.
                return LocalTime.now().hour.toDouble()
            }
            21 -> {
                val it = p1 as EvalState
                return LocalTime.now().minute.toDouble()
            }
            22 -> {
                val it = p1 as EvalState
                return LocalTime.now().second.toDouble()
            }
            23 -> {
                val it = p1 as AnimatedContentTransitionScope<*>
                // The new content slides in from above (offset -full) while the old content slides
                // out downward, and both fade at the same time.
                return (slideInVertically(initialOffsetY = { full -> -full }) + fadeIn()) togetherWith
                    (slideOutVertically(targetOffsetY = { full -> full }) + fadeOut())
            }
            24 -> {
                val it = p1 as AnimatedContentTransitionScope<Number>
                // The two states are compared as Doubles, so mixed Number types such as Int and
                // Long compare by value.
                val expand = it.targetState.toDouble() > it.initialState.toDouble()
                // With a height of 80 that grows, the new content enters from +80 and the old
                // content exits to -10; when it shrinks, the new content enters from -10 and the
                // old content exits to +80 (80/8 uses integer division).
                return (slideInVertically(initialOffsetY = { full ->
                    if (expand) full else -full / 8
                }) + fadeIn()) togetherWith
                    (slideOutVertically(targetOffsetY = { full ->
                        if (expand) -full / 8 else full
                    }) + fadeOut())
            }
            25 -> {
                val it = p1 as Int
                // Negation overflows for Int.MIN_VALUE, which stays Int.MIN_VALUE.
                return -it
            }
            26 -> {
                val idx: Int = p1 as Int
                return idx
            }
            27 -> {
                val it = p1 as Long
                return Unit
            }
            28 -> {
                val it = p1 as SemanticsPropertyReceiver
                // Sets the accessibility description that screen readers announce for this node.
                it.contentDescription = "Показать эффект отправки"
                return Unit
            }
            else -> {
                val it = p1 as BubbleSize
                // Every kind above 28, and any negative kind, reaches this branch.
                return it.value
            }
        }
    }
}
