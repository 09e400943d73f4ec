/*
 * Replays a view-once media screen with captured arguments. Kind 0 calls viewOncePhoto and any
 * other kind calls viewOnceVideo, each with the same message, view model and three callbacks, and
 * with the stored change flags forced through updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

public final class MessageActionContent implements Function2 {
    public final int kind;
    public final Message message;
    public final Function0 onCancelled;
    public final Function0 onConsumed;
    public final Function0 onClose;
    public final GarrotecViewModel viewModel;
    public final int changed;

    /**
     * onConsumed comes before onCancelled here, matching the callee. The int after onClose is the
     * change mask and the last one is the kind.
     */
    public MessageActionContent(Message message, GarrotecViewModel garrotecViewModel, Function0 onConsumed, Function0 onCancelled, Function0 onClose, int i, int kind) {
        this.kind = kind;
        this.message = message;
        this.viewModel = garrotecViewModel;
        this.onConsumed = onConsumed;
        this.onCancelled = onCancelled;
        this.onClose = onClose;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only 0 selects the photo screen; 1 or any other value shows the video screen.
        switch (this.kind) {
            case 0:
                ViewOnceMediaScreens.viewOncePhoto(this.message, this.viewModel, this.onConsumed, this.onCancelled, this.onClose, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ViewOnceMediaScreens.viewOnceVideo(this.message, this.viewModel, this.onConsumed, this.onCancelled, this.onClose, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
