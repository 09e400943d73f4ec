package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Story;

/**
 * Restart lambda that re-invokes storyViewer with the captured arguments when Compose recomposes
 * this scope.
 */
public final class StoryScreenContent implements Function2 {
    public final Story story;
    public final Function0 onBack;
    public final Function1 onAction;
    public final Function2 onSend;
    public final Function0 onClose;
    public final Function2 onEdit;
    public final String title;
    public final Function1 onSelect;
    public final Function1 onLoad;
    public final Function1 onDelete;
    public final Function2 onShare;
    public final Function1 onRetry;
    public final int flags;
    public final int changedFlags;
    public final int extraFlags;

    public StoryScreenContent(Story story, Function0 onBack, Function1 onAction, Function2 onSend, Function0 onClose, Function2 onEdit, String title, Function1 onSelect, Function1 onLoad, Function1 onDelete, Function2 onShare, Function1 onRetry, int flags, int changedFlags, int extraFlags) {
        this.story = story;
        this.onBack = onBack;
        this.onAction = onAction;
        this.onSend = onSend;
        this.onClose = onClose;
        this.onEdit = onEdit;
        this.title = title;
        this.onSelect = onSelect;
        this.onLoad = onLoad;
        this.onDelete = onDelete;
        this.onShare = onShare;
        this.onRetry = onRetry;
        this.flags = flags;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer = (Composer) ao;
        ((Number) bo).intValue();
        // Bit 0 is forced on and the flags passed through updateChangedFlags so the restarted call
        // treats parameters as needing a check instead of reusing stale stability bits.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Second flags word covers parameters beyond the first word's capacity; it is converted
        // without forcing a bit.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags);
        Story story = this.story;
        Function1 onQuickReact = this.onRetry;
        // Default-argument mask, passed unchanged because defaults do not shift between
        // recompositions.
        int i2 = this.extraFlags;
        StoryScreensKt.storyViewer(story, this.onBack, this.onAction, this.onSend, this.onClose, this.onEdit, title, this.onSelect, this.onLoad, this.onDelete, this.onShare, onQuickReact, composer, updateChangedFlags, updateChangedFlags2, i2);
        return Unit.INSTANCE;
    }
}
