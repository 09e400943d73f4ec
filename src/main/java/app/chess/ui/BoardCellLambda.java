/*
 * Re-invokes the moving-piece composable with the arguments captured when it was first called, so
 * that Compose can restart that call by itself. The constructor stores the move frame, the
 * orientation flag, the cell side, the content lambda and the caller's changed flags. invoke takes
 * a Composer and an Integer, ignores the Integer's value, and passes the stored values back with
 * bit 0 of the flags set.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoardCellLambda implements Function2 {
    public final int variant;
    public final BoardMoveFrame frame;
    public final boolean playerIsBlack;
    public final float cellSide;
    public final ComposableLambda content;
    /**
     * Changed-flags bitmask from the first call; invoke ORs in 1 before updateChangedFlags adjusts
     * it for the restart.
     */
    public final int changed;

    public BoardCellLambda(BoardMoveFrame frame, boolean playerIsBlack, float cellSide, ComposableLambda content, int changed, int variant) {
        this.variant = variant;
        this.frame = frame;
        this.playerIsBlack = playerIsBlack;
        this.cellSide = cellSide;
        this.content = content;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Both variants restart the same moving-piece composable
        switch (this.variant) {
            case 0:
                // obj must be a Composer and obj2 an Integer; any other type throws
                // ClassCastException at these casts.
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The frame, playerIsBlack flag, cellSide and content are the values from the original
                // call, so a restart does not advance the animation by itself.
                BoardMoveAnimationKt.MovingBoardPiece(this.frame, this.playerIsBlack, this.cellSide, (kotlin.jvm.functions.Function3) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Reached for every variant other than 0, and it makes exactly the same call as
                // the first branch.
                BoardMoveAnimationKt.MovingBoardPiece(this.frame, this.playerIsBlack, this.cellSide, (kotlin.jvm.functions.Function3) this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
