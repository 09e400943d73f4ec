package ui.chat

import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.Color
import app.ui.compose.emit

/**
 * The banners of ChatContextBanners.kt as `ChatContextBanners.x`, the way the composer screens
 * and their restart lambdas name them.
 */
object ChatContextBanners {

    /** [ChatReplyBanner]; a null id or text counts as none. Its restart lambda is ComposeCallSite (kind 1). */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun replyBanner(replyToId: String?, replyToText: String?, replyToSender: String?, isReadOnly: Boolean, onClose: () -> Unit) =
        currentComposer.restartable(-1186313440, ComposeCallSite(replyToId, replyToText, replyToSender, isReadOnly, onClose, 0) as (Composer, Int) -> Unit) {
            ChatReplyBanner(replyToId ?: "", replyToText ?: "", replyToSender ?: "", isReadOnly, onClose)
        }

    /** [ChatEditBanner] for the message whose old text is [original]. */
    @JvmStatic
    @Composable
    fun editBanner(original: String?, onClose: () -> Unit) {
        ChatEditBanner(original ?: "", onClose)
    }

    /** [ChatContextPill]. */
    @JvmStatic
    @JvmName("contextPill")
    @Composable
    @NonRestartableComposable
    fun contextPill(
        accentColor: Color,
        prefix: String,
        text: String?,
        closeContentDescription: String,
        onClose: () -> Unit,
        leadingAction: (@Composable () -> Unit)? = null,
    ) = currentComposer.restartable(1753226931, ChatSectionLambda(accentColor.value.toLong(), prefix, text, closeContentDescription, onClose, leadingAction as androidx.compose.runtime.internal.ComposableLambda?, 0, 0) as (Composer, Int) -> Unit) {
        ChatContextPill(accentColor, prefix, text ?: "", closeContentDescription, onClose, leadingAction)
    }
}

/** [ChatContextPill] for the composer-taking lambda classes. */
object ContextBanner {
    @JvmStatic
    @JvmName("banner")
    fun banner(
        accentColor: Color,
        prefix: String,
        text: String?,
        closeContentDescription: String,
        onClose: () -> Unit,
        leadingAction: ComposableLambda?,
        composer: Composer,
        changed: Int,
        default: Int,
    ) {
        @Suppress("UNCHECKED_CAST")
        val leading = leadingAction as (@Composable () -> Unit)?
        composer.emit { ChatContextPill(accentColor, prefix, text ?: "", closeContentDescription, onClose, leading) }
    }
}

/** [hasReplyMedia] for the composer-taking lambda classes. */
object MediaPreview {
    @JvmStatic
    fun hasPreview(composer: Composer, replyToId: String?): Boolean {
        var result = false
        composer.emit { result = hasReplyMedia(replyToId ?: "") }
        return result
    }
}
