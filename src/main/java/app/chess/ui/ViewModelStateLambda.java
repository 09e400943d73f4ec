/*
 * Restarts one of three game-card composables for a single game when its recompose scope is
 * invalidated, with the choice made by kind. Kind 0 gives the finished card, 1 the active card,
 * and anything else the pending card. Each call receives the captured view model and game,
 * together with the changed bits with bit 0 set.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ViewModelStateLambda implements Function2 {
    // Picks which game card this restart lambda recomposes
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final CheckersGame game;
    /**
     * Holds the changed bits of the original call; for 0, the cards receive updateChangedFlags(1).
     */
    public final int changed;

    public ViewModelStateLambda(GarrotecViewModel viewModel, int changed, int kind, CheckersGame game) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.game = game;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        CheckersGame checkersGame = this.game;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.FinishedGameCard(garrotecViewModel, checkersGame, composer, changedFlags);
                return Unit.INSTANCE;
            case 1:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.ActiveGameCard(garrotecViewModel, checkersGame, composer, changedFlags2);
                return Unit.INSTANCE;
            // The default branch catches 2 and every other unmatched kind, including negatives, so
            // an unexpected value shows the pending card.
            default:
                int changedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.PendingGameCard(garrotecViewModel, checkersGame, composer, changedFlags3);
                return Unit.INSTANCE;
        }
    }
}
