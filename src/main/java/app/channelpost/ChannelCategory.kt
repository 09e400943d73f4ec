package app.channelpost

/**
 * The topics a channel can be filed under. [key] is the value stored in the channel's "category"
 * field (sent by channelUpdate); [emoji] and [label] show it, [hue] (0..360) tints its capsule.
 * No file gives the server's list of categories: these nine are a plain working set until it is known.
 */
enum class ChannelCategory(val key: String, val emoji: String, val label: String, val hue: Int) {
    NEWS("news", "📰", "Новости", 210),
    TECH("tech", "💻", "Технологии", 190),
    GAMES("games", "🎮", "Игры", 270),
    MUSIC("music", "🎵", "Музыка", 320),
    EDUCATION("education", "📚", "Образование", 40),
    HUMOR("humor", "😂", "Юмор", 55),
    SPORT("sport", "⚽", "Спорт", 120),
    BLOGS("blogs", "✍️", "Блоги", 160),
    OTHER("other", "✨", "Другое", 240);

    /** The key under the name some screens use for it. */
    val id: String get() = key

    /** The emoji under the name some screens use for it. */
    val icon: String get() = emoji

    companion object {
        /** Every category, in declaration order. */
        val all: List<ChannelCategory> = entries.toList()

        /** The category with this exact key; null for an empty or unknown key. */
        fun fromKey(key: String?): ChannelCategory? = if (key.isNullOrEmpty()) null else entries.firstOrNull { it.key == key }
    }
}
