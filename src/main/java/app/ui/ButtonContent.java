package app.ui;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.network.GarrotecAPI;

import app.attachment.PendingRequest;
import kotlinx.coroutines.CoroutineScope;

/**
 * The two kinds render the approve and decline buttons for the same pending request.
 */
public final class ButtonContent implements Function2 {
    public final CoroutineScope scope;
    public final Context context;
    public final GarrotecAPI api;
    public final PendingRequest request;
    public final MutableState busy;
    public final MutableState errorMsg;
    public final int kind;

    public ButtonContent(int i, PendingRequest viewModel, Context context, MutableState busy, MutableState errorMsg, CoroutineScope scope, GarrotecAPI api) {
        this.kind = i;
        this.scope = scope;
        this.context = context;
        this.api = api;
        this.request = viewModel;
        this.busy = busy;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object invoke(Object composerObject, Object flags) {
        Object value;
        switch (kind) {
            case 0:
                Composer composer = (Composer) composerObject;
                int intValue = ((Number) flags).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(678549271, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:475)");
                    }
                    composer.startReplaceGroup(-1873001338);
                    // The handler is rebuilt when the scope, context, api or request changes; busy
                    // and errorMsg are not checked because they are stable state holders.
                    boolean changed = composer.changedInstance(scope) | composer.changedInstance(context) | composer.changedInstance(api) | composer.changed(request);
                    Object rememberedValue = composer.rememberedValue();
                    // An empty slot means first composition, so a handler is always created then.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        // Kind 0 of LogoutAction launches the approve job.
                        value = new LogoutAction(0, request, context, busy, errorMsg, scope, api);
                        composer.updateRememberedValue(value);
                    } else {
                        value = rememberedValue;
                    }
                    composer.endReplaceGroup();
                    // The last two integers are Compose bitmasks matched to the arguments.
                    ButtonKt.TextButton((Function0) value, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) DeviceAuthComposables.footerLambda, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerObject;
                int intValue2 = ((Number) flags).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1327142041, intValue2, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:484)");
                    }
                    // This group key differs from kind 0's, so the two buttons keep separate
                    // remembered handlers.
                    composer2.startReplaceGroup(-1872986592);
                    boolean changed3 = composer2.changedInstance(scope) | composer2.changedInstance(context) | composer2.changedInstance(api) | composer2.changed(request);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed3 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        // Kind 1 of LogoutAction launches the decline job.
                        value = new LogoutAction(1, request, context, busy, errorMsg, scope, api);
                        composer2.updateRememberedValue(value);
                    } else {
                        value = rememberedValue2;
                    }
                    composer2.endReplaceGroup();
                    ButtonKt.TextButton((Function0) value, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) DeviceAuthComposables.headerLambda, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
