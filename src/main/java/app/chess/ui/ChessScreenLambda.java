/*
 * Restarts one section of the chess screen for the captured view model and game state. Variant 0
 * selects the rematch section, 1 the waiting card, and any other value the active game card. Every
 * branch forces bit 0 of the captured flags before passing them on.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChessScreenLambda implements Function2 {
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final ChessGameState state;
    /**
     * Flags from the first call of the selected section; only bit 0 is added on each restart.
     */
    public final int changed;

    public ChessScreenLambda(GarrotecViewModel viewModel, ChessGameState state, int changed, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.state = state;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Cast before the switch, so a non-Composer argument fails the same way whatever the
        // variant.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Restarts the chess screen section selected by variant
        switch (this.variant) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChessGameScreenKt.chessRematchSection(this.viewModel, this.state, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChessGameScreenKt.chessWaitingCard(this.viewModel, this.state, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Any variant other than 0 and 1 lands here.
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChessGameScreenKt.activeGameCard(this.viewModel, this.state, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
