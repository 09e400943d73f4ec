package su.garrotec.notification

import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter

/**
 * Чистая сборка текста уведомления о публикации — ни Android, ни
 * расшифровки: только строки.
 */
object ChannelPostNotices {

    /** Заглушка для нерасшифрованной публикации. */
    const val LOCKED_TEXT = "🔐 Новая защищённая публикация — откройте канал, чтобы прочитать"

    /** Запасное имя канала, если название пустое. */
    const val FALLBACK_TITLE = "Канал Garrotec"

    /** Предел длины текста в уведомлении. */
    const val MAX_TEXT = 240

    /**
     * Короткая подпись раздела. Раздел важнее стиля.
     */
    fun badge(
        section: ChannelFilter?,
        style: ChannelDetails,
        hasImage: Boolean,
        hasVideo: Boolean
    ): String = when {
        // The section is checked before the style, and the style before the media flags, so a news
        // post with video still shows the news badge.
        section == ChannelFilter.NEWS -> "📣 Новости"
        section == ChannelFilter.STORIES -> "📖 Истории"
        section == ChannelFilter.IMPORTANT -> "❗ Важное"
        section == ChannelFilter.TALK -> "💬 Обсуждаем"
        style == ChannelDetails.ANNOUNCE -> "📣 Новости"
        style == ChannelDetails.STORY -> "📖 Истории"
        style == ChannelDetails.ALERT -> "❗ Важное"
        hasVideo -> "🎬 Видео"
        hasImage -> "📷 Фото"
        else -> "✨ Новая публикация"
    }

    fun build(
        channelTitle: String,
        plainText: String?,
        locked: Boolean,
        section: ChannelFilter?,
        style: ChannelDetails,
        hasImage: Boolean,
        hasVideo: Boolean
    ): ChannelPostNotice {
        // A locked post never exposes its raw text; the placeholder is used instead.
        val cleaned = if (locked) "" else tidy(plainText.orEmpty())
        val text = when {
            locked -> LOCKED_TEXT
            cleaned.isNotEmpty() -> shorten(cleaned)
            hasImage && hasVideo -> "📷 Фото и 🎬 видео в канале"
            hasImage -> "📷 Новое фото в канале"
            hasVideo -> "🎬 Новое видео в канале"
            else -> "✨ Новая публикация"
        }
        return ChannelPostNotice(
            title = channelTitle.trim().ifEmpty { FALLBACK_TITLE },
            text = text,
            badge = badge(section, style, hasImage, hasVideo)
        )
    }

    /**
     * Обрезает длинное по слову, чтобы в шторке не было обрыва посреди
     * слова, и ставит многоточие.
     */
    fun shorten(text: String): String {
        if (text.length <= MAX_TEXT) return text
        val cut = text.take(MAX_TEXT - 1)
        val space = cut.lastIndexOf(' ')
        // The cut is made at the last space only if it falls past index 160, so a long unbroken
        // word is not cut down to a short stub. The result never exceeds MAX_TEXT with the
        // ellipsis.
        val head = if (space > 160) cut.substring(0, space) else cut
        return "${head.trimEnd()}…"
    }

    /** Обрезает пробелы по краям строк и схлопывает лишние пустые строки. */
    fun tidy(text: String): String =
        text.replace("\r\n", "\n")
            .lines()
            .joinToString("\n") { it.trim() }
            .replace(Regex("\n{3,}"), "\n\n")
            .trim()

    /** "3 новые публикации" / "1 новая публикация". */
    fun summary(count: Int): String {
        val word = when {
            // Russian plural forms: 11 to 14 take the genitive plural, so 111 gives "новых", 21
            // gives "новая" and 23 gives "новые".
            count % 100 in 11..14 -> "новых публикаций"
            count % 10 == 1 -> "новая публикация"
            count % 10 in 2..4 -> "новые публикации"
            else -> "новых публикаций"
        }
        return "$count $word"
    }
}
