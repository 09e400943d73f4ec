/*
 * Builds the header row at the top of a channel's post list: a title with a post count, an
 * optional clear-search button, and a round button that opens the post-order dropdown. The row
 * reads and writes the caller's MutableState objects for the search query, menu expansion and
 * sheet visibility, so clearing the search or toggling the menu recomposes through that shared
 * state. The returned lambda runs inside a LazyItemScope.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelFilter
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.GarrotecViewModel

/** Шапка списка публикаций канала: заголовок, счётчик, сброс поиска и меню порядка публикаций. */
fun ChannelHeaderItem(
    searchQuery: MutableState<String>,
    filter: ChannelFilter,
    filteredPosts: List<*>,
    viewModel: GarrotecViewModel,
    dropdownStyle: AppTheme.ChannelPalette,
    menuExpanded: MutableState<Boolean>,
    sheetVisible: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 3.dp, bottom = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title block the leftover width, so the buttons on the right keep
        // their size; Bottom alignment lines the 12sp count up with the bottom of the 16sp title.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = if (filter == ChannelFilter.ALL) "Публикации" else filter.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1
            )
            Spacer(Modifier.width(8.dp))
            // A non-blank query takes precedence and shows "найдено N" from filteredPosts.
            // Otherwise HOT shows a fixed phrase, ALL shows the total from
            // viewModel.currentChannelPosts, and any other filter shows filtered of total; for
            // example, 3 of 10 posts gives "3 из 10".
            Text(
                text = if (!searchQuery.value.isBlank()) "найдено " + filteredPosts.size else if (filter == ChannelFilter.HOT) "самые обсуждаемые" else if (filter == ChannelFilter.ALL) viewModel.currentChannelPosts.size.toString() else filteredPosts.size.toString() + " из " + viewModel.currentChannelPosts.size,
                modifier = Modifier.padding(bottom = 1.dp),
                color = AppTheme.Palette.secondaryText,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Shown only while the query has non-whitespace text, the same condition as the "найдено"
        // branch above.
        if (!searchQuery.value.isBlank()) {
            // Keyed on searchQuery, so the lambda is rebuilt if a different state object is passed
            // in.
            val clearSearch = remember(searchQuery) {
                { searchQuery.value = "" }
            }
            TextButton(
                onClick = clearSearch,
                content = ChannelCoverLambda(dropdownStyle, 5)
            )
        }
        Box {
            // Flips the caller's menu flag, which the DropdownMenu below also reads.
            val toggleMenu = remember {
                { menuExpanded.value = !menuExpanded.value }
            }
            glassCircle(
                dropdownStyle,
                "Порядок публикаций",
                toggleMenu,
                40.dp,
                sheetVisible.value,
                ComposableLambdas.sortButtonContent
            )
            // Reading menuExpanded here makes this scope recompose when the flag changes, which
            // updates the dropdown's expanded value.
            val expanded = menuExpanded.value
            val dismissMenu = remember {
                { menuExpanded.value = false }
            }
            // Dismissing only sets the flag to false; the menu items receive both sheetVisible and
            // menuExpanded.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = dismissMenu,
                content = { DropdownMenuContent(0, sheetVisible, menuExpanded)(this) }
            )
        }
    }
}
