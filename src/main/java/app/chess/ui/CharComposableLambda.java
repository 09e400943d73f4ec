/*
 * Restarts the piece composable for the captured piece character with the captured flags, bit 0
 * forced. The variant field picks between two branches, and both make the identical call.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CharComposableLambda implements Function2 {
    public final int variant;
    public final char piece;
    public final int changed;

    public CharComposableLambda(char piece, int changed, int variant) {
        this.variant = variant;
        this.piece = piece;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is unboxed but its value is never used; the flags for the restart
        // come from the stored changed field.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Both variants restart the same piece composable
        switch (this.variant) {
            case 0: {
                // ORing in 1 marks the call as forced, and updateChangedFlags then adjusts the
                // bits for reuse in a restart.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChessGameScreenKt.showPiece(this.piece, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChessGameScreenKt.showPiece(this.piece, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
