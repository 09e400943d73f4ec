/*
 * Serves as a one-argument callback into the view model. invoke casts its argument to the type the
 * selected handler takes and returns that handler's result. Callers must pair kind with a matching
 * argument type, since a mismatch ends in ClassCastException at the cast.
 */
package su.garrotec.viewmodel;

import java.util.List;

import app.chess.ui.CheckersGame;
import app.chess.ui.ChessGameState;
import kotlin.jvm.functions.Function1;
import mesh.MeshPacket;
import mesh.MeshStatus;

// Routes the argument to the view model handler selected by kind.
public final class ViewModelArgDispatcher implements Function1 {
    public final int kind;
    public final GarrotecViewModel model;

    public ViewModelArgDispatcher(GarrotecViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kinds 0, 2 and 3 expect a String, 4 and 7 a List, 1 a CheckersGame, 5 a MeshPacket, 6 a
        // MeshStatus, and every other value a ChessGameState.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.fetchBotAppMedia(this.model, (String) obj);
            case 1:
                return GarrotecViewModel.handleCheckersGame(this.model, (CheckersGame) obj);
            case 2:
                return GarrotecViewModel.handleText(this.model, (String) obj);
            case 3:
                return GarrotecViewModel.handleTextInput(this.model, (String) obj);
            case 4:
                return GarrotecViewModel.handleItems(this.model, (List) obj);
            case 5:
                return GarrotecViewModel.handleMeshPacket(this.model, (MeshPacket) obj);
            case 6:
                return GarrotecViewModel.handleMeshStatus(this.model, (MeshStatus) obj);
            case 7:
                return GarrotecViewModel.handleItemsUpdate(this.model, (List) obj);
            default:
                return GarrotecViewModel.handleChessGameState(this.model, (ChessGameState) obj);
        }
    }
}
