package su.garrotec.notification

/** Содержимое пуша о публикации канала. */
data class ChannelPostNotice(
    /** Заголовок — название канала. */
    val title: String,
    /** Тело: текст поста или заглушка, если E2EE не вскрылся. */
    val text: String,
    /** Бейдж раздела — короткая подпись вида `📣 Новости`. */
    val badge: String
) {
    /** Первая непустая строка, иначе весь текст. */
    val firstLine: String
        get() = text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: text
}
