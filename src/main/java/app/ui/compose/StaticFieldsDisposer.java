/*
 * Disposal result whose case number, set at construction, decides the cleanup: case 1 clears
 * LinkManager's static UI bridge and callback, and every other case returns without doing
 * anything.
 */
package app.ui.compose;

import androidx.compose.runtime.DisposableEffectResult;

import app.link.LinkManager;

public final class StaticFieldsDisposer implements DisposableEffectResult {
    public final int $case;

    public StaticFieldsDisposer(int i) {
        this.$case = i;
    }

    private final void releaseFirst() {}

    private final void releaseSecond() {}

    @Override
    public final void dispose() {
        int i = this.$case;
        if (i != 1) {
            return;
        }
        LinkManager linkManager = LinkManager.INSTANCE;
        LinkManager.uiBridge = null;
        LinkManager.callback = null;
    }
}
