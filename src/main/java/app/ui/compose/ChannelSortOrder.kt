package app.ui.compose

/**
 * The orders the channel list can be sorted in; [title] is the label of its item in the sort
 * menu. MINE, the channels one owns or follows first, is the default.
 */
enum class ChannelSortOrder(@JvmField val title: String) {
    MINE("Сначала мои"),
    ACTIVE("По активности"),
    POPULAR("По подписчикам"),
    NAME("По названию"),
}
