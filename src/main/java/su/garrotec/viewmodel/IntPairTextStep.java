/*
 * Applies a chess move to a game state. invoke casts its argument to ChessGameState and passes it
 * to applyChessMove with the captured from and to ints, the text and the view model, returning
 * that call's result.
 */
package su.garrotec.viewmodel;

import app.chess.ui.ChessGameState;
import kotlin.jvm.functions.Function1;

public final class IntPairTextStep implements Function1 {
    public final GarrotecViewModel viewModel;
    public final int from;
    public final int to;
    public final String text;

    /**
     * The values are stored as given, with no range check on from or to here.
     */
    public IntPairTextStep(int from, int to, String text, GarrotecViewModel garrotecViewModel) {
        this.viewModel = garrotecViewModel;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ChessGameState chessGameState = (ChessGameState) obj;
        return GarrotecViewModelGamesKt.applyChessMove(this.viewModel, this.from, this.to, this.text, chessGameState);
    }
}
