package app.channelpost

/**
 * The filters of a channel's post list: all, the most discussed, with media, and the sections an
 * author can file a post under. [key] is the filter's saved value, [tag] the section's value in a
 * post's meta ("sec").
 */
enum class ChannelFilter(val key: String, val title: String) {
    ALL("all", "Все"),
    HOT("hot", "Обсуждаемое"),
    MEDIA("media", "Медиа"),
    NEWS("news", "Новости"),
    STORIES("stories", "Истории"),
    IMPORTANT("important", "Важное"),
    TALK("talk", "Обсуждаем");

    val tag: String get() = key

    /** The key under the name the lazy-list key lambdas read. */
    val value: String get() = key

    /** The key as the post list's filter query (its lazy-list key). */
    val query: String get() = key

    companion object {
        val DEFAULT: ChannelFilter = ALL

        /** The filters the channel screen offers, in their order. */
        val BUILT_IN: List<ChannelFilter> = entries.toList()
    }
}
