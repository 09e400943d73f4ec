/*
 * Restarts one of two list composables, chosen by kind. Kind 0 casts payload to a List and calls
 * ChatIndicators.CyclingGlyph. Every other kind casts payload to a FolderFile and calls
 * LinkScreens.FolderItem. Both branches pass data as the int argument and the saved mask with bit
 * 0 set.
 */
package ui.chat;

import app.call.ui.LinkScreens;
import app.link.FolderFile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListOrItemLambda implements Function2 {
    // Selects which composable this lambda re-invokes.
    public final int kind;
    /**
     * Its type must match kind, a List for 0 and a FolderFile otherwise, or the cast in invoke
     * throws ClassCastException.
     */
    public final Object payload;
    public final int data;
    public final int changed;

    public ListOrItemLambda(Object payload, int data, int changed, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.data = data;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        Integer integer = (Integer) obj2;
        switch (kind) {
            case 0: {
                // Calling getClass on the boxed int throws if it is null. This is the same guard
                // that intValue gives the other branch.
                integer.getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatIndicators.CyclingGlyph((List) this.payload, this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                integer.intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LinkScreens.FolderItem((FolderFile) this.payload, this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
