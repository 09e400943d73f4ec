package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes DocumentsGlassKt.DocsTabs with the captured list, index, action
 * and content.
 */
public final class ListContent implements Function2 {
    public final ArrayList values;
    public final int selectedIndex;
    public final Function1 action;
    public final ComposableLambda content;
    public final int changed;
    public final int defaults;

    public ListContent(ArrayList arrayList, int i, Function1 function1, ComposableLambda composableLambda, int i2, int i3) {
        this.values = arrayList;
        this.selectedIndex = i;
        this.action = function1;
        this.content = composableLambda;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ArrayList arrayList = this.values;
        Function1 function1 = this.action;
        ComposableLambda composableLambda = this.content;
        // The changed mask has bit 0 forced and is adjusted for restart; the defaults mask is
        // passed through unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // values is handed over as-is, so changes to that list after capture are visible to the
        // restarted call.
        DocumentsGlassKt.DocsTabs(arrayList, this.selectedIndex, function1, (kotlin.jvm.functions.Function2) composableLambda, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
