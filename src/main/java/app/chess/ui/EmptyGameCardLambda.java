/*
 * Renders the content of the card shown when there is no game. It draws a gradient button with a
 * games icon and a fixed Russian label inviting the user to checkers. A click runs a
 * ViewModelAction built on the view model, and that action is cached in the composition so
 * recompositions reuse it.
 */
package app.chess.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SportsEsportsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

import ui.lios.LiosGlassKt;

public final class EmptyGameCardLambda implements Function2 {
    public final GarrotecViewModel viewModel;

    public EmptyGameCardLambda(GarrotecViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1319053110, changed, -1, "su.garrotec.ui.games.EmptyGameCard.<anonymous> (CheckersGameScreen.kt:168)");
            }
            // The replace group scopes the remembered slot, so rememberedValue and
            // updateRememberedValue read and write the cached action for this spot only.
            composer.startReplaceGroup(1499377466);
            GarrotecViewModel garrotecViewModel = this.viewModel;
            boolean changedInstance = composer.changedInstance(garrotecViewModel);
            Object rememberedValue = composer.rememberedValue();
            // A new action is made only in three cases: on the first pass, when the slot is still
            // empty, or when the view model is a different instance. Otherwise the cached action
            // is kept, and the button keeps the same callback object.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ViewModelAction(garrotecViewModel, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onInvite = (Function0) rememberedValue;
            composer.endReplaceGroup();
            // fillMaxWidth with 0.88 makes the button 88 percent of the width on offer; for 400
            // available, it gets 352.
            LiosGlassKt.LiosGradientButton("Пригласить в шашки", onInvite, SizeKt.fillMaxWidth(Modifier.Companion, 0.88f), SportsEsportsKt.getSportsEsports(Icons.INSTANCE.getDefault()), null, 0.0f, 0, 0.0f, composer, 390, 240);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
