/*
 * Re-renders one of two composables when invoked with a Composer and a changed mask, using
 * arguments captured at construction. The constructor that is called fixes kind. The one taking a
 * Function1 sets kind 0, which leads to SelectionActionStrip.ActionStrip. The one taking strings
 * and an ImageVector sets kind 1, which leads to StoriesGlassKt.storyKindTile. The three Object
 * fields hold different types for each kind and are cast back in invoke, so what a field means
 * depends on kind.
 */
package keyboard.ui;

import app.ui.compose.StoriesGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CombinedActionLambda implements Function2 {
    /**
     * Mask supplied by the caller; invoke ORs in 1 and passes the result through
     * updateChangedFlags before handing it on, in both branches.
     */
    public final int changedFlags;
    public final long color;
    public final boolean enabled;
    public final int kind;
    public final Modifier modifier;
    public final Function0 onClick;
    /**
     * Holds a Function1 for kind 0 and an accessibility String for kind 1; the casts in invoke
     * rely on this pairing.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // The incoming changed argument plays no part here; the stored changedFlags decide
                // the mask that is passed on.
                SelectionActionStrip.ActionStrip((Function1) this.primary, this.onClick, (Function0) this.secondary, (Function0) this.tertiary, this.enabled, this.color, this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Only this branch casts changed to Integer, so a non-Integer value throws
            // ClassCastException here but not in kind 0.
            default:
                ((Integer) changed).intValue();
                // The argument order differs from kind 0: color comes before enabled, and onClick
                // comes last before the composer.
                StoriesGlassKt.storyKindTile((String) this.primary, (ImageVector) this.secondary, (String) this.tertiary, this.color, this.enabled, this.modifier, this.onClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * For kind 0 the modifier arrives under the parameter name companion and is stored in
     * modifier.
     */
    public CombinedActionLambda(Function1 primary, Function0 onClick, Function0 secondary, Function0 tertiary, boolean enabled, long color, Modifier companion, int changedFlags) {
        this.kind = 0;
        this.primary = primary;
        this.onClick = onClick;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.enabled = enabled;
        this.color = color;
        this.modifier = companion;
        this.changedFlags = changedFlags;
    }

    public CombinedActionLambda(String a11y, ImageVector icon, String label, long tint, boolean enabled, Modifier modifier, Function0 onClick, int changedFlags) {
        this.kind = 1;
        this.primary = a11y;
        this.secondary = icon;
        this.tertiary = label;
        this.color = tint;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }
}
