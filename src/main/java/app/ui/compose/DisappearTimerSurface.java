/*
 * Dialog body for picking a disappearing-message timer. It places the item list, the current
 * selection and the two callbacks inside a Material surface with 24 dp rounded corners and the
 * theme surface colour, and renders DisappearTimerContent as that surface's content.
 */
package app.ui.compose;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class DisappearTimerSurface implements Function2 {
    public final List items;
    public final int selectedIndex;
    public final Function1 onSelect;
    public final Function0 onDismiss;

    public DisappearTimerSurface(List items, int selectedIndex, Function1 onSelect, Function0 onDismiss) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body is skipped only when the low mask bits equal 2 and the composer allows
        // skipping; any other mask recomposes.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1524419397, intValue, -1, "su.garrotec.ui.screens.DisappearTimerDialog.<anonymous> (GarrotecMediaDialogs.kt:937)");
            }
            // Shape and colour are computed again on each pass and are not remembered.
            RoundedCornerShape shape = ComposeJvmCalls.RoundedCornerShape_0680j_4(24);
            long surfaceColor = Palette.surface();
            Function1 onTimerSelect = this.onSelect;
            Function0 onDialogDismiss = this.onDismiss;
            List list = this.items;
            int i = this.selectedIndex;
            // rememberComposableLambda keeps one lambda instance for its key across recompositions
            // and updates the DisappearTimerContent it wraps. The surface therefore receives a
            // stable content parameter while still seeing the latest items, selection and
            // callbacks.
            ComposeJvmCalls.Surface_T9BRK9s(null, shape, surfaceColor, 0L, 0.0f, 0.0f, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1625878742, true, new DisappearTimerContent(list, i, onTimerSelect, onDialogDismiss), composer, 54), composer, 12582912, 121);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
