/*
 * Acts as a composable body that draws a gradient invite button with a person-add icon and a fixed
 * label. Its click action is a ViewModelAction wrapping the captured view model. That action is
 * remembered in the composition and rebuilt only when the view model instance changes. Skipping
 * and tracing follow the same flag check as the other bodies.
 */
package app.chess.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonAddKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

import ui.lios.LiosGlassKt;

public final class InviteButtonLambda implements Function2 {
    public final GarrotecViewModel viewModel;

    public InviteButtonLambda(GarrotecViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Number) obj2).intValue();
        // The body is skipped when the flags' low two bits are 2 and the composer is skipping;
        // otherwise the button is emitted.
        if ((iIntValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1180426124, iIntValue, -1, "su.garrotec.ui.games.ChessEmpty.<anonymous> (ChessGameScreen.kt:107)");
            }
            // The replace group gives the remembered action a stable slot of its own within this
            // body.
            composer.startReplaceGroup(1131617378);
            GarrotecViewModel garrotecViewModel = this.viewModel;
            boolean zChanged = composer.changedInstance(garrotecViewModel);
            Object rememberedValue = composer.rememberedValue();
            // The action is rebuilt when changedInstance sees a different view model, or when the
            // slot is still empty on the first composition. Otherwise the earlier action is
            // reused, so the button does not get a new callback on every pass.
            if (zChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ViewModelAction(garrotecViewModel, 3);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onInvite = (Function0) rememberedValue;
            composer.endReplaceGroup();
            // The button fills 88% of the available width (fillMaxWidth with fraction 0.88f) and
            // uses the default Material person-add icon.
            LiosGlassKt.LiosGradientButton("Пригласить в шахматы", onInvite, SizeKt.fillMaxWidth(Modifier.Companion, 0.88f), PersonAddKt.getPersonAdd(Icons.INSTANCE.getDefault()), null, 0.0f, 0, 0.0f, composer, 390, 240);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previous button and its remembered action as they were.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
