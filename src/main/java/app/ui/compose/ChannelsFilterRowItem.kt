/*
 * Renders a row of three filter tiles for the channel list: all, mine and E2EE. A tile is marked
 * selected when the shared filter state holds its key, "all", "mine" or "e2ee". Each tile gets a
 * click action of ResetStateAction built from that same state with its own kind, 14, 15 or 16. The
 * "all" count is read from the view model's channel list, while the other two counts are passed in
 * by the caller.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelsFilterRowItem(
    val viewModel: GarrotecViewModel,
    val filter: MutableState<String>,
    val mineCount: Int,
    val e2eeCount: Int
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The tiles use equal weights, so they split the width left after the two 8 dp gaps into
        // three equal parts.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The action is remembered with the state object as its key. It is rebuilt only when a
            // different state object is passed in, not when the filter value changes.
            ChannelFilterTile(
                Icons.Filled.AllInclusive,
                AppTheme.Palette.accentColor(),
                "Все",
                viewModel.channels.size,
                filter.value == "all",
                Modifier.weight(1f),
                remember(filter) { ResetStateAction(14, filter) } as () -> Unit
            )
            ChannelFilterTile(
                Icons.Filled.Star,
                AppTheme.Palette.highlightColor,
                "Мои",
                mineCount,
                filter.value == "mine",
                Modifier.weight(1f),
                remember(filter) { ResetStateAction(15, filter) } as () -> Unit
            )
            // The E2EE tile takes coolColor directly, whereas the other two tiles read their
            // colors from AppTheme.Palette.
            ChannelFilterTile(
                Icons.Filled.Lock,
                coolColor,
                "E2EE",
                e2eeCount,
                filter.value == "e2ee",
                Modifier.weight(1f),
                remember(filter) { ResetStateAction(16, filter) } as () -> Unit
            )
        }
    }
}
