package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable

internal class NoFolderItemContent(
    private val onSelect: (String?) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        DocMoveRow(
            "Без папки",
            Icons.Default.Home,
            onClick = { onSelect(null) },
        )
    }
}
