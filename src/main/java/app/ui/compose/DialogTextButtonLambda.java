/*
 * Composes one of four text buttons, chosen by kind, each with its own click action, enabled rule
 * and label slot. Kinds 0 and 2 wrap onClick and the state in an action object that is remembered
 * and rebuilt only when the compared inputs change. Kinds 1 and 3 hand onClick to TextButton
 * unchanged and enable the button only while a reading of the state is false. Every branch applies
 * the same skip test on the changed flags and emits trace events only while tracing is on.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import pelvivel.ClosableLambda;
import ui.lios.ScreenSlotLambda;

public final class DialogTextButtonLambda implements Function2 {
    /**
     * 0, 1 and 2 pick their own branches. Any other value takes the last branch.
     */
    public final int kind;
    public final MutableState state;
    public final Function0 onClick;

    /**
     * Fixes kind at 0. It takes state before onClick, the reverse of the other constructor.
     */
    public DialogTextButtonLambda(MutableState state, Function0 onClick) {
        this.kind = 0;
        this.state = state;
        this.onClick = onClick;
    }

    public DialogTextButtonLambda(Function0 onClick, MutableState state, int kind) {
        this.kind = kind;
        this.onClick = onClick;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = "su.garrotec.ui.screens.ChannelPostCard.<anonymous> (GarrotecChannelScreens.kt:2874)";
                int i = 3;
                // Composes unless the low two bits of the flags are 2 and the composer can skip.
                // For example, flags 2 while skipping ends the group at once, and flags 0
                // composes.
                if ((((Number) obj2).intValue() & i) != 2 || !((Composer) obj).getSkipping()) {
                    Object rf$iv;
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(475768134, ((Number) obj2).intValue(), -1, str);
                    }
                    rf$iv = this.state;
                    Composer $composer2 = (Composer) obj;
                    $composer2.startReplaceGroup(1552062600);
                    boolean enabled = false;
                    // The | (not ||) makes both changed() calls run every time. Each one reads and
                    // records a slot, so short-circuiting would shift the slots read after it.
                    boolean invalid$iv = $composer2.changed(rf$iv) | $composer2.changed(this.onClick);
                    rf$iv = $composer2.rememberedValue();
                    // A new ClosableLambda is built on first composition, or when the state or
                    // onClick differs from the last composition. Otherwise the stored one is
                    // reused.
                    if (invalid$iv || rf$iv == Composer.Companion.getEmpty()) {
                        rf$iv = new ClosableLambda(this.onClick, this.state, 16);
                        $composer2.updateRememberedValue(rf$iv);
                    }
                    $composer2.endReplaceGroup();
                    // The label comes from the shared ComposableLambdas.textButtonContent
                    // instance.
                    ButtonKt.TextButton((Function0) rf$iv, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdas.textButtonContent, $composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                String str2 = "su.garrotec.ui.screens.SafetyCenterDialog.<anonymous> (GarrotecSafety.kt:163)";
                int i2 = 3;
                if ((((Number) obj2).intValue() & i2) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-252666578, ((Number) obj2).intValue(), -1, str2);
                    }
                    // enabled is the negation of SafetyKt.readEnabledFlag(state), so the button is
                    // disabled whenever that returns true.
                    ButtonKt.TextButton(this.onClick, null, !SafetyKt.readEnabledFlag(this.state), null, null, null, null, null, null, (Function3) ComposableSingletonsB.lambda7, (Composer) obj, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                String str3 = "su.garrotec.ui.screens.PaymentAccountDialog.<anonymous> (PaymentAccountDialog.kt:200)";
                int i3 = 3;
                if ((((Number) obj2).intValue() & i3) != 2 || !((Composer) obj).getSkipping()) {
                    Object rf$iv;
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-284159573, ((Number) obj2).intValue(), -1, str3);
                    }
                    Composer $composer3 = (Composer) obj;
                    $composer3.startReplaceGroup(-147184473);
                    boolean enabled = false;
                    // Only onClick is compared, so the stored ConditionalAction keeps the state
                    // object it was built with even if a different one is captured later.
                    boolean invalid$iv2 = $composer3.changed(this.onClick);
                    rf$iv = $composer3.rememberedValue();
                    if (invalid$iv2 || rf$iv == Composer.Companion.getEmpty()) {
                        rf$iv = new ConditionalAction(this.onClick, this.state, 1);
                        $composer3.updateRememberedValue(rf$iv);
                    }
                    $composer3.endReplaceGroup();
                    // rememberComposableLambda keeps one lambda object under this key across
                    // recompositions and gives it the new ScreenSlotLambda body each time.
                    ButtonKt.TextButton((Function0) rf$iv, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-884512114, true, new ScreenSlotLambda(14, this.state), $composer3, 54), $composer3, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                String str4 = "su.garrotec.ui.screens.TrustRequestDialog.<anonymous> (TrustRequestDialog.kt:182)";
                int i4 = 3;
                if ((((Number) obj2).intValue() & i4) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1337343118, ((Number) obj2).intValue(), -1, str4);
                    }
                    // The state must hold a non-null Boolean, or the cast or unboxing throws. A
                    // true value disables the button and false enables it.
                    ButtonKt.TextButton(this.onClick, null, !((Boolean) this.state.getValue()).booleanValue(), null, null, null, null, null, null, (Function3) ProfileLambdas.thirdLambda, (Composer) obj, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
