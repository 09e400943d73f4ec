/*
 * Updates a game state through the view model. classId 0 casts the argument to ChessGameState and
 * calls updateChessGame, while any other value casts it to CheckersGame and calls
 * updateCheckersGame, each with the captured flag.
 */
package su.garrotec.viewmodel;

import app.chess.ui.CheckersGame;
import app.chess.ui.ChessGameState;
import kotlin.jvm.functions.Function1;

public final class ModelFlagStep implements Function1 {
    public final int classId;
    public final GarrotecViewModel viewModel;
    public final boolean clearError;

    /**
     * The flag is passed unchanged to whichever update function runs, and its effect is decided
     * there.
     */
    public ModelFlagStep(GarrotecViewModel garrotecViewModel, boolean flag, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.clearError = flag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return GarrotecViewModelGamesKt.updateChessGame(this.viewModel, this.clearError, (ChessGameState) obj);
            default:
                return GarrotecViewModelGamesKt.updateCheckersGame(this.viewModel, this.clearError, (CheckersGame) obj);
        }
    }
}
