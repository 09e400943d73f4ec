/*
 * Replays a call to the message transport badge composable for a captured transport, using the
 * changed flags saved at construction rather than those passed to invoke.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.MessageTransport;

public final class ComposableRecomposeWrapper implements Function2 {

    public final int mode;

    public final MessageTransport transport;

    public final int changed;

    /**
     * Argument order differs from the fields: the second argument is stored as changed and the
     * third as mode.
     */
    public ComposableRecomposeWrapper(MessageTransport messageTransport, int i, int i2) {
        this.mode = i2;
        this.transport = messageTransport;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every mode leads to the same badge call.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The low bit ORed into the saved flags forces the badge to recompose rather than
                // skip.
                MessageTransportBadgeKt.messageTransportBadge(this.transport, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                MessageTransportBadgeKt.messageTransportBadge(this.transport, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
