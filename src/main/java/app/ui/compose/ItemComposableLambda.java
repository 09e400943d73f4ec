/*
 * Restart block for renderBadge. On recomposition it calls renderBadge again with the captured
 * keyboard button, its index, the color value and the executing, executed and wide flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemComposableLambda implements Function2 {
    /**
     * Both branches of invoke make the same renderBadge call, so kind selects no different
     * behavior.
     */
    public final int kind;
    public final BotKeyboardButton item;
    public final int index;
    public final long color;
    public final boolean executing;
    public final boolean executed;
    public final boolean wide;
    /**
     * Change flags of the first call; invoke sets their lowest bit and passes them through
     * updateChangedFlags so the restarted badge runs its body.
     */
    public final int changedBits;

    public ItemComposableLambda(BotKeyboardButton item, int index, long color, boolean executing, boolean executed, boolean wide, int changedBits, int kind) {
        this.kind = kind;
        this.item = item;
        this.index = index;
        this.color = color;
        this.executing = executing;
        this.executed = executed;
        this.wide = wide;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                // The second argument is unboxed and discarded; only the captured flags reach
                // renderBadge.
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int newBits = this.changedBits | 1;
                PelviVelKt.renderBadge(this.item, this.index, this.color, this.executing, this.executed, this.wide, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int newBits = this.changedBits | 1;
                PelviVelKt.renderBadge(this.item, this.index, this.color, this.executing, this.executed, this.wide, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
        }
    }
}
