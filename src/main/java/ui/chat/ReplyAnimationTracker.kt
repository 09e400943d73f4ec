/*
 * Process-wide record of reply messages whose quote entrance has already been granted, plus shared
 * Compose state holding a reply id and a counter.
 */
package ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import java.util.Collections
import java.util.HashSet
import kotlin.math.abs

import su.garrotec.viewmodel.Message

/** Отслеживает, какие цитаты ответов уже были анимированы. */
object ReplyAnimationTracker {
    var enabled: Boolean = false
    val replyIdState: MutableState<String> = mutableStateOf("")
    val countState: MutableIntState = mutableIntStateOf(0)
    /**
     * Synchronized, so concurrent calls from different threads do not corrupt the set.
     */
    val animatedQuotes: MutableSet<String> = Collections.synchronizedSet(HashSet())

    // Анимируем только свежие (моложе 30 секунд) ответы, каждый не более одного раза
    fun shouldAnimate(msg: Message): Boolean {
        if (msg.replyToId.isBlank() || msg.id in animatedQuotes) return false
        val ts = parseTimestamp(msg.timestamp) ?: return false
        val now = System.currentTimeMillis()
        val young = abs(now - ts) < 30_000L
        // The id is added even when the message is older than 30 s, so it is never checked again.
        // A false result from add also covers two callers racing past the earlier check.
        return animatedQuotes.add(msg.id) && young
    }
}
