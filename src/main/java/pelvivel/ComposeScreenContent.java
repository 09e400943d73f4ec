/*
 * Renders one of four screen fragments as a composable lambda that takes a Composer and an int
 * mask, pulling up to five captured objects out of untyped slots. Every branch uses the same
 * frame: skip the group when the mask and composer allow it, otherwise open a trace section if
 * tracing is on, emit the content and close the trace. Kind 0 fades in a cell, kind 1 draws a poll
 * inside a rounded surface, kind 2 draws a send button that is enabled by non-blank text, and any
 * other kind draws a documents text button. Callbacks built inside are remembered and reused until
 * their inputs change.
 */
package pelvivel;

import app.ui.compose.DocumentsScreenLabels;
import app.ui.compose.ComposableLambdas;
import app.ui.compose.RoomPollContent;
import app.ui.compose.StateValueCallback;

import ui.lios.ChatActionLambda;

import android.content.Context;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.compose.AppTheme;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecDocument;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.ComposeJvmCalls;

public final class ComposeScreenContent implements Function2 {

    // Selects which screen content this instance renders.
    public final int kind;

    /**
     * Each slot's type and meaning differ by kind, ranging from a Modifier in kind 0 to a
     * GarrotecViewModel in the default branch. A mismatch surfaces as ClassCastException during
     * composition.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final Object fifth;

    public ComposeScreenContent(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // The group is skipped only when the low two bits of the mask equal 2 and the
                // composer reports it may skip. For example, a mask of 2 with skipping allowed
                // jumps to the group end, while 3 or 0 always render.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // The key and info string only label this group in trace output. They are
                        // emitted only while a trace is active and must be paired with the
                        // traceEventEnd below.
                        ComposerKt.traceEventStart(-756910002, intValue, -1, "su.garrotec.ui.pelvivel.PelviVelEachView.cell.<anonymous>.<anonymous> (PelviVelForms.kt:154)");
                    }
                    // The cell content lambda is remembered under a fixed key with tracking on, so
                    // recomposition reuses one wrapper and refreshes its captured values instead
                    // of creating a new one.
                    PelviVelFormsKt.fadeIn((Modifier) this.first, (Function2) ComposableLambdaKt.rememberComposableLambda(372310764, true, new PelviVelCellContent((Each) this.second, (PelviVelTheme) this.third, (Function1) this.fourth, (Map) this.fifth), composer, 54), composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1170892725, intValue2, -1, "su.garrotec.ui.screens.RoomPollComposer.<anonymous> (ChannelRoomDialog.kt:1112)");
                    }
                    RoundedCornerShape shape = ComposeJvmCalls.RoundedCornerShape_0680j_4(20);
                    AppTheme.ChannelPalette themeColors = (AppTheme.ChannelPalette) this.first;
                    // The surface takes its colour from the palette in first. The poll body
                    // receives both state slots, the palette and the two callbacks, in that order.
                    ComposeJvmCalls.Surface_T9BRK9s(null, shape, themeColors.surface(), 0L, 0.0f, 0.0f, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1980142630, true, new RoomPollContent((MutableState) this.second, (MutableState) this.third, themeColors, (Function0) this.fourth, (Function2) this.fifth), composer2, 54), composer2, 12582912, 121);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if ((intValue3 & 3) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1425984059, intValue3, -1, "su.garrotec.ui.screens.ChannelRequestDialog.<anonymous> (GarrotecChannelScreens.kt:1974)");
                    }
                    // The replace group brackets the remembered callback so its slot lines up at
                    // the same position on every recomposition.
                    composer3.startReplaceGroup(-1676687269);
                    // The non-short-circuit OR runs all four comparisons, so the composer records
                    // each input. Any change, or an empty slot on first composition, builds a
                    // fresh StateValueCallback.
                    boolean changed = composer3.changed((Function3) this.first) | composer3.changed((MutableState) this.second) | composer3.changed((MutableState) this.third) | composer3.changed((MutableState) this.fourth);
                    Object remembered = composer3.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new StateValueCallback((Function3) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, 1);
                        composer3.updateRememberedValue(remembered);
                    }
                    Function0 onSend = (Function0) remembered;
                    composer3.endReplaceGroup();
                    // The fourth state must hold a String. The button is enabled only when that
                    // string contains a non-whitespace character, so two spaces disable it and
                    // "ok" enables it.
                    boolean isNotBlank = !StringsKt.isBlank((String) ((MutableState) this.fourth).getValue());
                    ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
                    app.theme.ThemeColors themeColors2 = (app.theme.ThemeColors) this.fifth;
                    // Container and content colours come from the accent pair of the theme in
                    // fifth, and the label comes from the shared requestButtonContent lambda.
                    ButtonKt.Button(onSend, null, isNotBlank, ComposeJvmCalls.RoundedCornerShape_0680j_4(14), ComposeJvmCalls.buttonColors_ro_MJ88(themeColors2.accent(), themeColors2.onAccent(), 0L, 0L, composer3, ButtonDefaults.$stable << 12, 12), null, null, null, null, ComposableLambdas.requestButtonContent, composer3, 805306368, 482);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Number) obj2).intValue();
                if ((intValue4 & 3) != 2 || !composer4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-912960021, intValue4, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:941)");
                    }
                    composer4.startReplaceGroup(-1331978745);
                    // Only the view model, document and context are compared, by instance. The two
                    // MutableState slots are captured, but a new state object on its own does not
                    // rebuild the callback.
                    boolean changed2 = composer4.changedInstance((GarrotecViewModel) this.first) | composer4.changedInstance((GarrotecDocument) this.second) | composer4.changedInstance((Context) this.third);
                    Object remembered2 = composer4.rememberedValue();
                    if (changed2 || remembered2 == Composer.Companion.getEmpty()) {
                        remembered2 = new ChatActionLambda((GarrotecViewModel) this.first, (GarrotecDocument) this.second, (MutableState) this.fourth, (Context) this.third, (MutableState) this.fifth);
                        composer4.updateRememberedValue(remembered2);
                    }
                    composer4.endReplaceGroup();
                    ButtonKt.TextButton((Function0) remembered2, null, false, null, null, null, null, null, null, DocumentsScreenLabels.documentButtonContent, composer4, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
