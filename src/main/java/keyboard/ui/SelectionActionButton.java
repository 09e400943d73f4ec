/*
 * Composable content that draws one square icon button, sized from 48, for a selection action. It
 * wires in the captured onClick and enabled flag and delegates drawing the icon to
 * SelectionActionIcon. On invoke it skips work when the changed mask's low two bits equal 2 and
 * the composer reports it may skip. Otherwise it emits the IconButton, wrapped in trace start and
 * end calls when tracing is active.
 */
package keyboard.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class SelectionActionButton implements Function2 {
    public final Function0 onClick;
    public final boolean enabled;
    public final long tint;
    public final ImageVector icon;
    public final String label;

    public SelectionActionButton(Function0 onClick, boolean enabled, long tint, ImageVector icon, String label) {
        this.onClick = onClick;
        this.enabled = enabled;
        this.tint = tint;
        this.icon = icon;
        this.label = label;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Low bits equal to 2 mean the inputs are unchanged. Work is skipped only when that holds
        // and the composer also says it is skipping, so any other mask value forces the button to
        // be emitted.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-851792465, changed, -1, "su.garrotec.ui.keyboard.SelectionActionStrip.Action.<anonymous> (SelectionActionStrip.kt:43)");
            }
            // The icon content is wrapped by rememberComposableLambda and receives enabled, tint,
            // icon and label; tint and label reach only the icon, while the button itself gets
            // onClick and enabled.
            IconButtonKt.IconButton(this.onClick, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 48), this.enabled, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1093911090, true, new SelectionActionIcon(this.enabled, this.tint, this.icon, this.label), composer, 54), composer, 196656, 24);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // A skipped call still has to close its group so the composer stays aligned with the
            // previous composition.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
