package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.channelpost.ChannelFilter
import app.theme.ThemeColors
import su.garrotec.viewmodel.ChannelPost

/**
 * The section tabs over a channel's [posts] ([ChannelSectionsUi.ChannelSectionTabs]) for screens that
 * carry their colours as a hue scheme: «Все», «Обсуждаемое» and «Медиа» always, an author's section
 * only once a post is filed under it (or while it is the selected [filter]). A tap hands the section
 * to [onFilterChange]; sizes follow [currentZoom].
 */
@Composable
fun ChannelSectionTabs(
    posts: List<ChannelPost>,
    filter: ChannelFilter,
    theme: ThemeColors,
    currentZoom: Double,
    onFilterChange: (ChannelFilter) -> Unit,
) {
    val sections = remember(posts, filter) {
        ChannelFilter.BUILT_IN.filter { section ->
            section == ChannelFilter.ALL || section == ChannelFilter.HOT || section == ChannelFilter.MEDIA ||
                section == filter || posts.any { it.section == section }
        }
    }
    val palette = remember(theme) {
        AppTheme.ChannelPalette(theme.accent, theme.background, theme.surface, theme.text, theme.muted, theme.outline, theme.hue)
    }
    sectionTabsIn(sections, filter, palette, currentZoom, onFilterChange, androidx.compose.runtime.currentComposer, 0)
}
