/*
 * Restarts one of two composables, each taking a text, two callbacks and a boolean. The two
 * constructors differ only in parameter order, and each fixes the variant. The text-first
 * constructor sets 0, which restarts the game zone header; the boolean-first constructor sets 1,
 * which restarts the app lock screen. Both branches force bit 0 of the captured flags.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import security.AppLockScreenKt;

public final class DialogLambda implements Function2 {
    /**
     * Set only by the choice of constructor, never passed in, so it is always 0 or 1.
     */
    public final int variant;
    public final String text;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final boolean enabled;
    public final int changed;

    /**
     * Text-first parameter order selects the game zone header branch.
     */
    public DialogLambda(String text, Function0 primaryAction, Function0 secondaryAction, boolean enabled, int changed) {
        this.variant = 0;
        this.text = text;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.enabled = enabled;
        this.changed = changed;
    }

    /**
     * Boolean-first parameter order selects the app lock screen branch.
     */
    public DialogLambda(boolean enabled, String text, Function0 primaryAction, Function0 secondaryAction, int changed) {
        this.variant = 1;
        this.enabled = enabled;
        this.text = text;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer $composer = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.GameZoneHeader(this.text, this.primaryAction, this.secondaryAction, this.enabled, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Only variant 1 reaches this branch, because neither constructor sets any other
            // value.
            default:
                Composer $composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                boolean canUnlock = this.enabled;
                // Here the boolean is the first argument, the position that the header call gives
                // to the text.
                AppLockScreenKt.AppLockScreen(canUnlock, this.text, this.primaryAction, this.secondaryAction, $composer2, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
