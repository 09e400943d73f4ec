/*
 * Re-runs the glassAction composable from stored arguments when Compose restarts its scope. The
 * Composer it receives is combined with the flags saved at construction.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VectorIconButtonRedraw implements Function2 {
    /**
     * The change flags of the original call, reused for every restart.
     */
    public final int changedFlags;
    public final ImageVector icon;
    public final Function0 onClick;
    public final float iconSize;
    public final String text;
    public final long tint;
    public final float size;

    public VectorIconButtonRedraw(ImageVector imageVector, String str, long j, float f, float f2, Function0 onClick, int i) {
        this.icon = imageVector;
        this.text = str;
        this.tint = j;
        this.size = f;
        this.iconSize = f2;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Sets the lowest bit, which Compose treats as a forced recomposition, then lets
        // updateChangedFlags adjust the flags before they are passed on.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        float f = this.iconSize;
        BackdropLayerKt.glassAction(this.icon, this.text, this.tint, this.size, f, this.onClick, composer, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
