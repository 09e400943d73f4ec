/*
 * A click action that sends a chess move to the view model, from one square index to another,
 * together with the promotion string. It then clears the shared selection state.
 */
package app.chess.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class MoveAndClearLambda implements Function0<Unit> {
    public final GarrotecViewModel viewModel;
    public final int from;
    public final int to;
    /**
     * Passed on to moveChess exactly as stored.
     */
    public final String promotion;
    public final MutableState selection;

    public MoveAndClearLambda(GarrotecViewModel viewModel, int from, int to, String promotion, MutableState selection) {
        this.viewModel = viewModel;
        this.from = from;
        this.to = to;
        this.promotion = promotion;
        this.selection = selection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        this.viewModel.moveChess(this.from, this.to, this.promotion);
        // Cleared only after the move call returns; if moveChess throws, the selection stays as it
        // was.
        this.selection.setValue(null);
        return Unit.INSTANCE;
    }
}
