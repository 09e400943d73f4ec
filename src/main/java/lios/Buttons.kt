package lios

import java.text.BreakIterator

internal data class Buttons(val buttons: List<Button>) : Block() {
    /**
     * Короткие подписи: не меньше двух кнопок и в каждой не больше двух графем.
     * Считаются графемы, а не `length`: эмодзи с модификатором занимает несколько
     * символов, а выглядит как один.
     */
    fun hasShortLabels(): Boolean = buttons.size >= 2 && buttons.all {
        // A blank or whitespace-only label counts as zero graphemes and passes the check.
        val label = it.text.trim()
        var graphemes = 0
        if (label.isNotEmpty()) {
            val boundary = BreakIterator.getCharacterInstance().apply { setText(label) }
            while (boundary.next() != BreakIterator.DONE) graphemes++
        }
        graphemes <= 2
    }
}
