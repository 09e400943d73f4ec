/*
 * Acts as a (String) -> Unit callback whose behaviour depends on kind. With 0 it stores the text
 * and sends a typing signal at most once per 2 seconds of non-empty input. Any other kind clears
 * the query, stores "ALL" and sets the current doc folder.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

class SearchQueryHandler(
    val viewModel: GarrotecViewModel,
    val query: MutableState<String>,
    val lastTypingTime: MutableState<Any>,
    val kind: Int
) : (String) -> Unit {
    override fun invoke(query: String) {
        when (this.kind) {
            0 -> {
                this.query.value = query
                if (query.length > 0) {
                    val currentTime = System.currentTimeMillis()
                    // The cast requires lastTypingTime to hold a Number.
                    val lastTyping = (lastTypingTime.value as Number).toLong()
                    // For example, with a last value of 10000 a call at 11500 is skipped, while
                    // one at 12001 sends and stores 12001.
                    if (currentTime - lastTyping > 2000L) {
                        lastTypingTime.value = currentTime
                        viewModel.sendTyping()
                    }
                }
            }
            else -> {
                this.query.value = ""
                lastTypingTime.value = "ALL"
                viewModel.setCurrentDocFolder(query)
            }
        }
    }
}
