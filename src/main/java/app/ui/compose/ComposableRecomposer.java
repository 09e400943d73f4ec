/*
 * Replays a HeaderAction call with arguments captured in fields, acting as a restart function of
 * the form the Compose runtime calls with a Composer and an int. The incoming int is read but not
 * used. Instead, the stored changed flags are passed on with the lowest bit set and run through
 * updateChangedFlags, together with the stored extra flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableRecomposer implements Function2 {
    public final String label;
    public final String badge;
    public final Function0 onClick;
    public final int extraFlags;
    public final int changedFlags;
    public final float minWidth;
    public final float iconSize;
    public final float size;
    public final long tint;
    public final long accent;
    public final ImageVector icon;

    /**
     * Arguments are stored in the order HeaderAction takes them, so icon, label, tint, accent,
     * size, iconSize, badge, minWidth and onClick map one to one onto its parameters.
     */
    public ComposableRecomposer(ImageVector imageVector, String str, long j, long j2, float f, float f2, String str2, float f3, Function0 function0, int i, int i2) {
        this.icon = imageVector;
        this.label = str;
        this.tint = j;
        this.accent = j2;
        this.size = f;
        this.iconSize = f2;
        this.badge = str2;
        this.minWidth = f3;
        this.onClick = function0;
        this.changedFlags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ChatsScreenKtKt.HeaderAction(this.icon, this.label, this.tint, this.accent, this.size, this.iconSize, this.badge, this.minWidth, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
