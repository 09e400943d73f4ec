/*
 * Acts as a setter callback for one MutableState. A fixed kind code decides how the input is cast,
 * cut or filtered before it is stored. Input of any other type makes the cast throw.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.channelpost.ChannelFilter
import su.garrotec.viewmodel.ChannelGroupChat

class StateSetter2(
    private val kind: Int,
    private val s: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
when (kind) {
0 -> { s.value = input as String }
// Kinds 1, 2 and 4 store false only when the input is true. False input leaves the state as it is.
1 -> { if (input as Boolean) { s.value = false } }
2 -> { if (input as Boolean) { s.value = false } }
3 -> { if (input as Boolean) { writeBoolState(s, false) } }
4 -> { if (input as Boolean) { s.value = false } }
// take keeps at most that many characters, so a 300-character input through kind 5 keeps its first
// 256.
5 -> { s.value = (input as String).take(256) }
6 -> { s.value = (input as String).take(1024) }
7 -> { s.value = (input as String).take(40) }
8 -> { s.value = (input as String).take(120) }
9 -> { s.value = (input as String).take(1200) }
10 -> { s.value = input as String }
11 -> { s.value = input as ChannelGroupChat }
// Stores the filter's key, not the filter.
12 -> { s.value = (input as ChannelFilter).key }
13 -> { s.value = input as String }
14 -> { s.value = input as String }
15 -> { s.value = input as String }
16 -> { s.value = input as Boolean }
17 -> { s.value = input as Boolean }
18 -> { s.value = input as Boolean }
19 -> { s.value = input as Boolean }
20 -> { s.value = input as String }
21 -> { s.value = input as String }
22 -> { s.value = input as String }
23 -> { s.value = input as String }
24 -> { s.value = (input as String).take(80) }
25 -> { s.value = (input as String).take(280) }
26 -> { s.value = input as Boolean }
27 -> { s.value = input as String }
28 -> {
    // Collapse to a single trimmed line of at most 24 characters
    s.value = (input as String).replace('\n', ' ').replace('\t', ' ').trim().take(24)
}
else -> { s.value = (input as String).replace('\n', ' ').replace('\t', ' ').trim().take(24) }
}
    }
}
