/*
 * Grid item content that draws the document search bar: a Box padded 4 dp from the top and aligned
 * top-start holds docsSearchBar, which gets the current query, the model callback and a fixed
 * hint.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DocsSearchItem(
    val query: String,
    val model: (String) -> Unit
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override operator fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        // The body is composed when the changed flags call for it or the composer is not skipping.
        // Otherwise the whole group is skipped and the earlier output stays in place.
        if ((changed and 17) != 16 || !composer.skipping) {
            // Trace start and trace end each check isTraceInProgress, so no trace work is done
            // when no trace is running.
            if (isTraceInProgress()) {
                traceEventStart(
                    273661031,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.docsRootItems.<anonymous> (GarrotecDocumentScreens.kt:1125)"
                )
            }
            composer.emit {
            Box(
                modifier = Modifier.padding(top = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // query and model are passed on as given, and this item holds no state of its own.
                docsSearchBar(
                    query = query,
                    model = model,
                    hint = "Поиск файлов и папок",
                    composer = composer,
                    changed = 3456
                )
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
