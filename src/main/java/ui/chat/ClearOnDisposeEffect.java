/*
 * Resets the shared ReplyDraftHolder.draft to null when the owning disposable effect leaves
 * composition.
 */
package ui.chat;

import androidx.compose.runtime.DisposableEffectResult;

public final class ClearOnDisposeEffect implements DisposableEffectResult {
    @Override
    public final void dispose() {
        ReplyDraftHolder replyDraftHolder = ReplyDraftHolder.INSTANCE;
        ReplyDraftHolder.draft = null;
    }
}
