package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Grid cell for one string of [items] offered to [friend]: the cell shows the string, and a tap
 * hands the friend and the string to [onPick].
 */
class GridContent(
    private val items: List<Any?>,
    private val viewModel: GarrotecViewModel,
    private val friend: Friend,
    private val text: String,
    private val label: String,
    private val onItem: (Any?) -> Unit,
    private val onPick: (Friend, String) -> Unit,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    private val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val item = items[index] as String
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onPick(friend, item) }
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(item)
        }
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        (content as (LazyGridItemScope, Int, Composer, Int) -> Unit)(scope, index, composer, changed)
    }
}
