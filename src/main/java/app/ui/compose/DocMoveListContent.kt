/*
 * Shows the items for a document move in a LazyColumn capped at 340dp height. The column's content
 * comes from LazyListContent, built from the items, the argument 2 and the selection callback.
 */
package app.ui.compose

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.LazyListContent

class DocMoveListContent(
    val onSelect: (Any?) -> Unit,
    val items: List<Any?>
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = composer.emit {
        val listModifier = Modifier.heightIn(max = 340.dp)
        // Rebuilt only when onSelect or items changes.
        val listContent = remember(onSelect, items) {
            // Generic casts are erased, so neither cast checks anything at runtime, and null
            // entries in items pass through.
            LazyListContent(items as List<Any>, 2, onSelect as (Any) -> Any)
        }
        LazyColumn(
            modifier = listModifier,
            content = listContent as LazyListScope.() -> Unit
        )
    }
}
