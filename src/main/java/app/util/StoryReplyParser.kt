/*
 * Recognizes story replies by a fixed first line followed by a JSON payload and parses them into
 * StoryReply. It also builds display text, where a reply becomes a caption and hidden markup
 * becomes a spoiler placeholder. applySpoilerMask calls describeReply, which calls
 * parseStoryReply, and each of them checks for the same marker line.
 */
package app.util

import app.sorting.StoryReply
import ui.chat.HiddenTextUtils
import org.json.JSONObject

/**
 * Разбор ответов на истории и маскировка спойлеров.
 */
object StoryReplyParser {

    /** Подпись ответа на историю. */
    fun describeReply(raw: String): String {
        // Malformed JSON or missing fields fall back to the generic caption without any reply
        // text.
        val parsed = parseStoryReply(raw) ?: return "Ответ на историю"
        return "Ответ на историю: ${parsed.text}"
    }

    fun parseStoryReply(raw: String): StoryReply? {
        if (!isStoryReply(raw)) return null
        return runCatching {
            // Everything after the first occurrence of the marker is parsed. Invalid JSON throws
            // inside runCatching and yields null.
            val payload = JSONObject(raw.substringAfter("GARROTEC_STORY_REPLY_V1\n").trim())
            val storyId = payload.optString("story_id")
            val text = payload.optString("text")
            // This return leaves parseStoryReply itself, not just the lambda, so a blank story id
            // or blank text produces null.
            if (storyId.isBlank() || text.isBlank()) return null
            // An unknown kind falls back to "text". Preview is cut to 80 characters, text to 1000,
            // and a negative expiry is clamped to 0.
            val kind = payload.optString("kind").takeIf { it in setOf("text", "image", "video") } ?: "text"
            StoryReply(
                storyId = storyId,
                authorPk = payload.optString("author_pk"),
                kind = kind,
                preview = payload.optString("preview").take(80),
                text = text.take(1_000),
                expiresAtMs = payload.optLong("expires_at_ms", 0L).coerceAtLeast(0L)
            )
        }.getOrNull()
    }

    fun applySpoilerMask(text: String): String {
        val readable = if (isStoryReply(text)) describeReply(text) else text
        // Masking runs on the caption, so spoiler markup inside a reply's text is hidden as well.
        return if (HiddenTextUtils.containsHiddenMarkup(readable)) {
            HiddenTextUtils.hiddenRegex.replace(readable, "✨ спойлер ✨")
        } else {
            readable
        }
    }

    /** Ответ на историю начинается строкой-маркером. */
    fun isStoryReply(raw: String): Boolean = raw.startsWith("GARROTEC_STORY_REPLY_V1\n")
}
