/*
 * Recompose-scope callback that reruns the story audience friend row with the arguments captured
 * from the original call. The change flags passed in are cast and then ignored. Instead, the flags
 * stored at construction, with the force bit set, go to the row.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ReplayComposableCall implements Function2 {
    public final String $description;
    public final boolean $enabled;
    public final boolean $expanded;
    public final Function0 $onClick;
    public final String $text;
    public final boolean $value;
    public final int $updateChanged;

    public ReplayComposableCall(String text, String description, boolean enabled, boolean value, boolean expanded, Function0 onClick, int updateChanged) {
        this.$text = text;
        this.$description = description;
        this.$enabled = enabled;
        this.$value = value;
        this.$expanded = expanded;
        this.$onClick = onClick;
        this.$updateChanged = updateChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // OR with 1 sets the force bit so the row recomposes instead of skipping, and
        // updateChangedFlags adjusts the stored flags for a rerun.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$updateChanged | 1);
        StoriesGlassKt.storyAudienceFriendRow(this.$text, this.$description, this.$enabled, this.$value, this.$expanded, this.$onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
