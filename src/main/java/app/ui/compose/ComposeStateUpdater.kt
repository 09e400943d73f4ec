/*
 * A callback that takes one untyped value and writes it into four shared MutableState holders. The
 * constructor's integer picks the branch, the type the value is cast to, and what each holder
 * receives. Kind 0 adds Uri lists to a media queue, kind 1 stores a string, and any other kind
 * reads the value as a Boolean. A value of the wrong runtime type throws ClassCastException before
 * any state is written.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState

// Значения, которые пишутся в состояния, зависят от kind.
class ComposeStateUpdater(
    private val mediaList: MutableState<Any?>,
    private val selectedUri: MutableState<Any?>,
    private val state: MutableState<Any?>,
    private val showPicker: MutableState<Any?>,
    private val kind: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Выбранные видео добавляются в очередь медиа
            0 -> {
                val resolved = value as List<Uri>
                // An empty selection returns here, so none of the four states changes and the
                // picker flag stays as it was.
                if (resolved.isEmpty()) return
                val newItems = resolved.map { MediaQueueItem("video", videoUri = it) }
                // The cast assumes the queue state already holds a List<MediaQueueItem>. The plus
                // builds a new list, so the state gets a new object rather than an in-place
                // change.
                mediaList.value = (mediaList.value as List<MediaQueueItem>) + newItems
                selectedUri.value = resolved.lastOrNull()
                // For example, two picked Uris give "media_stack" and one gives "video".
                state.value = if (newItems.size > 1) "media_stack" else "video"
                showPicker.value = true
            }
            // Получены данные: сохранить и отметить, пустые ли они
            1 -> {
                val data = value as String
                mediaList.value = data
                selectedUri.value = false
                // A string of only spaces stores true here and leaves showPicker untouched.
                state.value = data.isBlank()
                if (data.isNotBlank()) {
                    showPicker.value = true
                }
            }
            // Закрытие: при true строковые состояния очищаются
            else -> {
                val clear = value as Boolean
                mediaList.value = false
                // With false, only mediaList changes and the other three keep their values.
                if (clear) {
                    selectedUri.value = ""
                    state.value = ""
                    showPicker.value = ""
                }
            }
        }
    }
}
