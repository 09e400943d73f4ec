/*
 * Draws the checkers board content. When the call is not skipped, it builds a padded modifier and
 * places a BoxWithConstraints with it. It then hands the captured frame, game, selection, enabled
 * flag and click callback to a CheckersBoardRenderer, which becomes the box's content. The
 * renderer is wrapped through rememberComposableLambda, so the content lambda is kept across
 * recompositions instead of rebuilt each time.
 */
package app.chess.ui;

import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import app.ui.compose.ComposeJvmCalls;

public final class CheckersBoardLambda implements Function2 {
    public final BoardMoveFrame boardFrame;
    public final CheckersGame game;
    public final Integer selected;
    public final boolean enabled;
    public final Function1 onCellClick;

    public CheckersBoardLambda(BoardMoveFrame boardFrame, CheckersGame game, Integer selected, boolean enabled, Function1 onCellClick) {
        this.boardFrame = boardFrame;
        this.game = game;
        this.selected = selected;
        this.enabled = enabled;
        this.onCellClick = onCellClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // The body is skipped only when the low two bits of changed equal 2 and the composer
        // reports skipping. In that case skipToGroupEnd reuses the previous output; in every other
        // case the body runs and redraws the board.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1151490945, changed, -1, "su.garrotec.ui.games.CheckersBoard.<anonymous> (CheckersGameScreen.kt:289)");
            }
            Modifier modifier = ComposeJvmCalls.padding_3ABfNKs(Modifier.Companion, 6);
            CheckersGame checkersGame = this.game;
            // The content lambda captures all five fields at once, so a change in any of them
            // reaches the renderer through this one remembered lambda.
            BoxWithConstraintsKt.BoxWithConstraints(modifier, null, false, (Function3) ComposableLambdaKt.rememberComposableLambda(1745944171, true, new CheckersBoardRenderer(this.boardFrame, checkersGame, this.selected, this.enabled, this.onCellClick), composer, 54), composer, 3078, 6);
            // The end event fires only when a trace is in progress, which pairs it with the start
            // event above.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
