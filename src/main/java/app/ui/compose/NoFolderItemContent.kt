/*
 * Emits one row labelled as no folder with a home icon. Tapping it calls onSelect with null
 * instead of a folder name.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composer

class NoFolderItemContent(
    private val onSelect: (String?) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.emit {
        DocMoveRow(
            "Без папки",
            Icons.Default.Home,
            onClick = { onSelect(null) },
        )
    }
}
