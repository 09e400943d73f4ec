/*
 * Draws a header row for the channel list with a search field that takes all leftover width, then
 * a square sort button with a dropdown menu anchored to it. All three states are owned by the
 * caller and read or written here. The search text comes from sortLabel. Whether the menu is open
 * comes from sortMenuExpanded. The chosen order in sortOrder sets the button's glow and is passed
 * to the menu content.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.theme.AppColors

@Composable
internal fun LazyItemScope.ChannelSortHeader(
    sortLabel: MutableState<String>,
    sortOrder: MutableState<ChannelSortOrder>,
    sortMenuExpanded: MutableState<Boolean>
) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The handler is remembered with sortLabel as its key, so a new handler is built only when
        // the caller passes a different state object.
        ChannelsNeonSearch(
            modifier = Modifier.weight(1f),
            value = sortLabel.value,
            onValueChange = remember(sortLabel) { ChannelSearchChangeHandler(21, sortLabel) }
        )
        // Keeps a fixed 10 dp gap between the search field and the sort button.
        Spacer(modifier = Modifier.width(10.dp))
        // The button and the DropdownMenu share this Box, so the menu opens anchored to the
        // button.
        Box(contentAlignment = Alignment.TopStart) {
            // A bright theme accent gradient marks any order other than MINE, while MINE falls
            // back to faint white edges.
            val accentColors = if (sortOrder.value != ChannelSortOrder.MINE) listOf(
                AppColors.ThemeAccents.getPrimaryState(),
                AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.5f)
            ) else listOf(
                Color.White.copy(alpha = 0.22f),
                Color.White.copy(alpha = 0.08f)
            )
            val sortButtonShape = RoundedCornerShape(18.dp)
            val sortButtonScaleMask = 4
            Box(
                modifier = neonGlassEdged(
                    Modifier.size(52.dp),
                    sortButtonShape,
                    accentColors,
                    sortButtonScaleMask
                ).clickable(
                    onClickLabel = "Порядок каналов",
                    role = Role.Button,
                    onClick = remember { ClearAction(17, sortMenuExpanded) }
                ),
                contentAlignment = Alignment.Center
            ) {
                val sortIconPrimary = Color.White.copy(alpha = 0.9f)
                Icon(
                    imageVector = Icons.Filled.Tune,
                    contentDescription = "Порядок каналов",
                    tint = sortIconPrimary,
                    modifier = Modifier.size(24.dp)
                )
            }
            DropdownMenu(
                expanded = sortMenuExpanded.value,
                onDismissRequest = remember { ClearAction(18, sortMenuExpanded) },
                containerColor = AppColors.ThemeAccents.accentSlate
            ) {
                // DropdownMenuContent returns a function with a receiver, and it is invoked here
                // with the menu's own column scope.
                DropdownMenuContent(1, sortOrder, sortMenuExpanded)(this)
            }
        }
    }
}
