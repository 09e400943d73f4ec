/*
 * Callback that re-invokes one of three composables with the arguments it captured: DeviceCard for
 * kind 0, VideoMessageBubble for kind 1 and ProfileList for kind 2. Each constructor fixes its own
 * kind and fills the shared Object fields with values of the types that branch casts back. The
 * meaning of state, onAction, extra and extraList therefore depends on which constructor built the
 * instance.
 */
package app.call.ui;

import app.ui.compose.StickerDefaults;
import app.ui.compose.ProfileComponents;

import app.device.trust.MessageModel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

public final class ScreenContent implements Function2 {
    public final int kind;
    /**
     * Holds a MessageModel, a Message or a GarrotecViewModel, for kinds 0, 1 and 2 respectively.
     */
    public final Object state;
    public final boolean enabled;
    public final boolean loading;
    /**
     * A Function0 for kinds 0 and 2, but a String for kind 1, which passes it as the third
     * argument of VideoMessageBubble.
     */
    public final Object onAction;
    public final Function1 onBack;
    /**
     * A Function0 for kind 0 and a String for kinds 1 and 2.
     */
    public final Object extra;
    /**
     * A Function0 for kind 0, a Function4 for kind 1 and a List for kind 2.
     */
    public final Object extraList;
    public final int changed;

    /**
     * Fixes kind 0. DeviceCard receives the model, both flags and the four callbacks in the same
     * order they arrive here.
     */
    public ScreenContent(MessageModel messageModel, boolean enabled, boolean loading, Function0 onAction, Function1 onBack, Function0 extra, Function0 extraList, int changed) {
        this.kind = 0;
        this.state = messageModel;
        this.enabled = enabled;
        this.loading = loading;
        this.onAction = onAction;
        this.onBack = onBack;
        this.extra = extra;
        this.extraList = extraList;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Each constructor's parameter types match the casts in the branch for the kind it fixes,
        // so those casts succeed for any instance built here. Null field values pass them as well.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                TrustedDevicesKt.DeviceCard((MessageModel) this.state, this.enabled, this.loading, (Function0) this.onAction, this.onBack, (Function0) this.extra, (Function0) this.extraList, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = this.changed | 1;
                StickerDefaults.INSTANCE.VideoMessageBubble((Message) this.state, this.enabled, (String) this.onAction, (String) this.extra, (Function4) this.extraList, this.onBack, this.loading, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            // Kind 2 and any other value reach this branch, which casts state to GarrotecViewModel
            // and extraList to List.
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ProfileComponents.ProfileList((GarrotecViewModel) this.state, (String) this.extra, (List) this.extraList, this.enabled, this.loading, (Function0) this.onAction, this.onBack, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
        }
    }

    public ScreenContent(GarrotecViewModel garrotecViewModel, String extra, List list, boolean enabled, boolean loading, Function0 onAction, Function1 onBack, int changed) {
        this.kind = 2;
        this.state = garrotecViewModel;
        this.extra = extra;
        this.extraList = list;
        this.enabled = enabled;
        this.loading = loading;
        this.onAction = onAction;
        this.onBack = onBack;
        this.changed = changed;
    }

    /**
     * Fixes kind 1. The Function4 is stored in extraList and passed fifth, and loading comes after
     * onBack both here and in the VideoMessageBubble call.
     */
    public ScreenContent(Message message, boolean enabled, String onAction, String extra, Function4 loadMedia, Function1 onBack, boolean loading, int changed) {
        this.kind = 1;
        this.state = message;
        this.enabled = enabled;
        this.onAction = onAction;
        this.extra = extra;
        this.extraList = loadMedia;
        this.onBack = onBack;
        this.loading = loading;
        this.changed = changed;
    }
}
