package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * The message list's upload preview item (ChatLazyListBuilder, key chat_upload_preview): the photo
 * or video being sent with its progress, drawn by [preview] (ScreenContentLambda kind 4).
 */
class UploadPreviewItem(private val preview: ScreenContentLambda) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        composer.emit { preview(scope) }
    }
}
