/*
 * Defers one call to PelviVelView.TransitionView, keeping its six arguments in fields until it is
 * invoked with a Composer. Both switch branches make the same call, so the kind value does not
 * change the outcome.
 */
package pelvivel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2 {
    public final int kind;
    public final PelviVelSpec state;
    public final Function1 onAction;
    public final Function0 onDismiss;
    public final Modifier modifier;
    public final String sender;
    public final String messageId;
    public final int changed;

    /**
     * The next-to-last int is the changed flags and the last is kind, the reverse of the field
     * order.
     */
    public ContentWrapper(PelviVelSpec pelviVelSpec, Function1 onAction, Function0 onDismiss, Modifier modifier, String sender, String messageId, int i, int i2) {
        this.kind = i2;
        this.state = pelviVelSpec;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.sender = sender;
        this.messageId = messageId;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The flags are ored with 1 before updateChangedFlags, so 8 becomes 9.
                PelviVelView.TransitionView(this.state, this.onAction, this.onDismiss, this.modifier, this.sender, this.messageId, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                PelviVelView.TransitionView(this.state, this.onAction, this.onDismiss, this.modifier, this.sender, this.messageId, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
