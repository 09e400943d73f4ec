package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A click action picked by [kind], over two captured values; and (companion) the content-type
 * lambdas of lazy lists whose items all share one layout (they give null for every item, as the
 * default content type of LazyListScope.items does).
 */
class BubbleRefreshAction(
    private val kind: Int,
    private val state: Any?,
    private val target: Any?,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Cancel of a dialog: while a request is still loading the dialog stays; otherwise
            // the dialog's visibility flag is cleared.
            1 -> {
                val loading = state as MutableState<Boolean>
                if (!loading.value) {
                    (target as MutableState<Boolean>).value = false
                }
            }
            // Any other kind runs the captured callback.
            else -> (target as? () -> Any?)?.invoke()
        }
    }

    companion object {
        /** Content type of plain lazy rows/lists (one item layout). */
        @JvmField
        val CONTENT_TYPE = PlaceholderLambda(1, 30)

        /** Content type of the chat list rows. */
        @JvmField
        val contentTypeFactory = PlaceholderLambda(1, 31)

        /** Content type of the channel post rows. */
        @JvmField
        val channelItemType = PlaceholderLambda(1, 32)
    }
}
