/*
 * Captures every argument of one ChannelPostComposer call so the Compose runtime can restart that
 * call later. The runtime calls invoke with a Composer and an int. invoke replays the stored
 * arguments with that composer and returns Unit. The change flags come from the stored fields, not
 * from the int passed in, so the restart keeps the parameter layout of the first call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.channelpost.ChannelFilter;
import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ChannelDialogWrapper implements Function2 {
    public final ThemeColors colors;
    public final ChannelFilter filter;
    public final boolean expanded;
    public final float offset;
    public final String title;
    public final String subtitle;
    public final Function0 onBack;
    public final Function0 onSearch;
    public final Function0 onFilter;
    public final Function0 onRefresh;
    public final Function0 onSettings;
    public final Function3 actions;
    public final boolean showActions;
    public final Function0 onDismiss;
    public final ComposableLambda content;
    /**
     * Change flags from the first call for the leading parameters; changed1 covers the rest, and
     * defaults marks the parameters that took default values.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    public ChannelDialogWrapper(ThemeColors colors, ChannelFilter filter, boolean expanded, float offset, String title, String subtitle, Function0 onBack, Function0 onSearch, Function0 onFilter, Function0 onRefresh, Function0 onSettings, Function3 actions, boolean showActions, Function0 onDismiss, ComposableLambda content, int changed, int changed1, int defaults) {
        this.colors = colors;
        this.filter = filter;
        this.expanded = expanded;
        this.offset = offset;
        this.title = title;
        this.subtitle = subtitle;
        this.onBack = onBack;
        this.onSearch = onSearch;
        this.onFilter = onFilter;
        this.onRefresh = onRefresh;
        this.onSettings = onSettings;
        this.actions = actions;
        this.showActions = showActions;
        this.onDismiss = onDismiss;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Sets bit 0 of the first flag word, which Compose treats as a forced restart, so the
        // composable does not skip. For example, changed 0 becomes 1 before updateChangedFlags
        // converts it. The second word is converted without that bit, and defaults is passed as
        // stored.
        ChannelScreensKt.ChannelPostComposer(this.colors, this.filter, this.expanded, this.offset, this.title, this.subtitle, this.onBack, this.onSearch, this.onFilter, this.onRefresh, this.onSettings, this.actions, this.showActions, this.onDismiss, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
        return Unit.INSTANCE;
    }
}
