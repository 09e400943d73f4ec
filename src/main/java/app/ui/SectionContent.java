package app.ui;

import ui.lios.ChatActionLambda;

import app.ui.compose.ProfileLambdas;

import app.theme.ThemeAccents;

import app.devicekeys.DeviceRecord;
import app.garrotec.payment.TrustRequest;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.ComposeJvmCalls;

/**
 * A composable body whose behaviour depends on kind: 0 is a revoke button, any other value is a
 * trust-request action area.
 */
public final class SectionContent implements Function2 {
    /**
     * In kind 0 this holds a CoroutineScope and in the other branch a TrustRequest; the casts
     * below depend on that.
     */
    public final Object scopeOrRequest;
    public final Object contextOrModel;
    public final Object apiOrCallback;
    public final MutableState statusState;
    public final String text;
    public final Object recordOrText;
    public final MutableState resultState;
    public final MutableState extraState;
    public final MutableState dialogState;
    public final int kind;

    public SectionContent(Object scopeOrRequest, Object contextOrModel, Object apiOrCallback, String text, Object recordOrText, MutableState statusState, MutableState resultState, MutableState extraState, MutableState dialogState, int kind) {
        this.kind = kind;
        this.scopeOrRequest = scopeOrRequest;
        this.contextOrModel = contextOrModel;
        this.apiOrCallback = apiOrCallback;
        this.text = text;
        this.recordOrText = recordOrText;
        this.statusState = statusState;
        this.resultState = resultState;
        this.extraState = extraState;
        this.dialogState = dialogState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object flags) {
        Object value;
        switch (kind) {
            case 0:
                Composer composer = (Composer) composerObject;
                int intValue = ((Number) flags).intValue();
                // Skips recomposition only when the low flag bits show unchanged inputs and the
                // composer allows skipping.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-342284615, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:424)");
                    }
                    composer.startReplaceGroup(-1873087159);
                    // The remembered click handler is rebuilt whenever the scope, context, api,
                    // text or record changes, so it never captures stale values.
                    boolean changed = composer.changedInstance((CoroutineScope) scopeOrRequest) | composer.changedInstance((Context) contextOrModel) | composer.changedInstance((GarrotecAPI) apiOrCallback) | composer.changed(text);
                    DeviceRecord deviceRecord = (DeviceRecord) recordOrText;
                    boolean changedRecord = changed | composer.changedInstance(deviceRecord);
                    Object rememberedValue = composer.rememberedValue();
                    // An empty slot means first composition, so a handler must be created even
                    // when nothing changed.
                    if (changedRecord || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new InfoLineRecomposer((CoroutineScope) scopeOrRequest, statusState, resultState, (Context) contextOrModel, (GarrotecAPI) apiOrCallback, text, deviceRecord, extraState, dialogState);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    // The last two integers are Compose bitmasks for the arguments; they must
                    // match the parameters passed.
                    ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) DeviceAuthComposables.loginPromptLambda, composer, 805306368, 510);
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
                        ComposerKt.traceEventStart(-559636340, intValue2, -1, "su.garrotec.ui.screens.TrustRequestDialog.<anonymous> (TrustRequestDialog.kt:160)");
                    }
                    // While the status flag is true, a spinner replaces the buttons and no handler
                    // is remembered.
                    if (((Boolean) statusState.getValue()).booleanValue()) {
                        composer2.startReplaceGroup(308759101);
                        ComposeJvmCalls.CircularProgressIndicator_LxG7B9w(null, ThemeAccents.getPrimaryState(), 2, 0L, 0, composer2, 384, 25);
                        composer2.endReplaceGroup();
                    } else {
                        GarrotecViewModel garrotecViewModel = (GarrotecViewModel) contextOrModel;
                        TrustRequest trustRequest = (TrustRequest) scopeOrRequest;
                        // A null request is handled the same way as one that is not pending.
                        if (trustRequest == null || !trustRequest.isPending()) {
                            // Each branch opens its own replace group so the remembered slots of
                            // the two buttons never mix.
                            composer2.startReplaceGroup(308774527);
                            composer2.startReplaceGroup(308775139);
                            boolean changedInstance = composer2.changedInstance(garrotecViewModel) | composer2.changed(text) | composer2.changed((String) recordOrText);
                            Object rememberedValue2 = composer2.rememberedValue();
                            if (changedInstance || rememberedValue2 == Composer.Companion.getEmpty()) {
                                MutableState errorState = resultState;
                                MutableState formState = extraState;
                                String str = text;
                                value = new TrustRequestAction(garrotecViewModel, str, (String) recordOrText, formState, errorState, statusState, dialogState);
                                composer2.updateRememberedValue(value);
                            } else {
                                value = rememberedValue2;
                            }
                            composer2.endReplaceGroup();
                            ButtonKt.TextButton((Function0) value, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ProfileLambdas.firstLambda, composer2, 805306368, 510);
                            composer2.endReplaceGroup();
                        } else {
                            composer2.startReplaceGroup(308762833);
                            composer2.startReplaceGroup(308763440);
                            // This handler is keyed on the request and callback, not the text
                            // fields, because only those values reach it.
                            boolean changedInstance2 = composer2.changedInstance(garrotecViewModel) | composer2.changed((TrustRequest) scopeOrRequest) | composer2.changed((Function0) apiOrCallback);
                            Object rememberedValue3 = composer2.rememberedValue();
                            if (changedInstance2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                                Object request = scopeOrRequest;
                                value = new ChatActionLambda(garrotecViewModel, (TrustRequest) request, statusState, resultState, (Function0) apiOrCallback, 12);
                                composer2.updateRememberedValue(value);
                            } else {
                                value = rememberedValue3;
                            }
                            composer2.endReplaceGroup();
                            ButtonKt.TextButton((Function0) value, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ProfileLambdas.secondLambda, composer2, 805306368, 510);
                            composer2.endReplaceGroup();
                        }
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
