package app.ui.compose

import android.content.Context
import androidx.compose.runtime.Composable

/**
 * The chat's date, time and count formatting and its date, timer and media dialogs under one name, for
 * the callers that reach them as `ChatFormatter.x` (Java statics and Kotlin alike). The work is done by
 * the top-level functions of ChatFormatter.kt.
 */
object ChatFormatter {

    /** The timestamp patterns tried in order when a timestamp is not a plain epoch number. */
    @JvmField
    val dateFormatPatterns: List<String> = app.ui.compose.dateFormatPatterns

    /** "n word" with the Russian plural form of the word for n. */
    @JvmStatic
    fun pluralize(n: Int, one: String, few: String, many: String): String = app.ui.compose.pluralize(n, one, few, many)

    /** The time of day (HH:mm) of a message timestamp, or "" when it can't be read. */
    @JvmStatic
    fun formatTimeOfDay(ts: String): String = app.ui.compose.formatTimeOfDay(ts)

    /** The calendar day (yyyy-MM-dd) of a timestamp, "" when it can't be dated. */
    @JvmStatic
    fun dateKey(ts: String): String = app.ui.compose.dateKey(ts)

    /** The label of a day separator: "Сегодня", "Вчера" or the date. */
    @JvmStatic
    fun dateLabel(ts: String): String = formatChatDate(ts)

    /** Epoch milliseconds of a numeric timestamp (seconds or milliseconds), or null. */
    @JvmStatic
    fun parseTimestamp(raw: String): Long? = app.ui.compose.parseTimestamp(raw)

    /** The short label of a disappearing-message timer ("Выкл", "30с", "5мин", ...). */
    @JvmStatic
    fun formatSecondsLabel(seconds: Int): String = app.ui.compose.formatSecondsLabel(seconds)

    /** How many emojis (up to 3) an emoji-only text holds; 0 for any other text. */
    @JvmStatic
    fun countEmojis(raw: String): Int = app.ui.compose.countEmojis(raw)

    /** The day separator between messages of different days. */
    @JvmStatic
    @Composable
    fun DateHeader(label: String) = DateSeparator(label)

    /** The day separator, called with an explicit composer as StringContentLambda calls it. */
    @JvmStatic
    fun dateSeparator(composer: androidx.compose.runtime.Composer, changed: Int, label: String) = composer.emit { DateSeparator(label) }

    @JvmStatic
    @Composable
    fun disappearTimerDialog(currentSeconds: Int, onSet: (Int) -> Unit, onDismiss: () -> Unit) =
        DisappearTimerDialog(currentSeconds, onSet, onDismiss)

    @JvmStatic
    @Composable
    fun mediaQueueSheet(
        items: List<String>,
        onAddPhoto: () -> Unit,
        onAddVideo: () -> Unit,
        onSendAll: (List<String>, String) -> Unit,
        onCancel: () -> Unit,
    ) = MediaQueueSheet(items, onAddPhoto, onAddVideo, onSendAll, onCancel)

    @JvmStatic
    @Composable
    fun videoPlayerDialog(videoBase64: String, mimeType: String, messageId: String, ctx: Context, onDismiss: () -> Unit) =
        VideoPlayerDialog(videoBase64, mimeType, messageId, ctx, onDismiss)
}

/** [pluralize] called on the count, as `n.pluralize(one, few, many)`. */
fun Int.pluralize(one: String, few: String, many: String): String = pluralize(this, one, few, many)
