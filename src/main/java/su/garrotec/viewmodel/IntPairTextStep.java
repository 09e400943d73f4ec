package su.garrotec.viewmodel;

import app.chess.ui.ChessGameState;
import kotlin.jvm.functions.Function1;

public final class IntPairTextStep implements Function1 {
    public final GarrotecViewModel viewModel;
    /**
     * Passed on unchanged with the text to the chess move helper, together with the game state
     * received in invoke().
     */
    public final int firstInt;
    public final int secondInt;
    public final String text;

    public IntPairTextStep(int firstInt, int secondInt, String text, GarrotecViewModel garrotecViewModel) {
        this.viewModel = garrotecViewModel;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a ChessGameState, or the cast throws.
        ChessGameState chessGameState = (ChessGameState) obj;
        return GarrotecViewModelGamesKt.applyChessMove(this.viewModel, this.firstInt, this.secondInt, this.text, chessGameState);
    }
}
