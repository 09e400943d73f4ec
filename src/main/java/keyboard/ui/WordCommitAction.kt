/*
 * Runs the path search on Dispatchers.Default while offsetDecayLambda runs in a sibling coroutine.
 * If the search finds nothing, it shows a preview message. Otherwise it commits the best word,
 * with casing and a trailing space, into the editor and fills suggestions with the other
 * candidates. It then waits for the side job.
 */
package keyboard.ui

import keyboard.KeyLookup
import keyboard.Point
import keyboard.TextEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Вводит найденное по пути слово и остальные кандидаты — в строку кандидатов. */
internal class WordCommitAction(private val owner: KeyboardController, private val engine: KeyLookup, private val path: List<Point>, private val upperCase: Boolean, private val capitalizeFirst: Boolean) {
    suspend fun run(scope: CoroutineScope) {
        // upperCase takes precedence over capitalizeFirst.
        fun applyCase(w: String): String = when {
            upperCase -> w.uppercase()
            capitalizeFirst -> w.replaceFirstChar { it.uppercase() }
            else -> w
        }
        // Launched before the search so that both overlap. It is joined only after a successful
        // commit.
        val job = scope.launch { offsetDecayLambda(owner) }
        val search = withContext(Dispatchers.Default) { PathWordSearch(engine, path).search() }
        if (search.isEmpty()) {
            owner.showPreview("Не узнал слово")
            return
        }
        val best = search.first()
        val display = applyCase(best)
        owner.editorState.also { st ->
            val lead = if (st.selectionStart() > 0 && !st.text[st.selectionStart() - 1].isWhitespace()) " " else ""
            owner.updateState(TextEditor.replaceSelection(st, "$lead$display "))
            owner.autoSpace = true
            owner.inputText = display
            owner.suggestions.also { sugg ->
                sugg.clear()
                // The best word is dropped, so suggestions hold at most three alternates with the
                // same casing.
                sugg.addAll(search.drop(1).map { applyCase(it) })
                if (owner.shiftActive) owner.shiftPending = true
            }
        }
        job.join()
    }
}
