/*
 * Action that hides the player and resets its progress to zero. A case number chooses the branch,
 * but both branches make the same two writes, so every value gives the same result.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetPlaybackAction implements Function0 {
    /**
     * Set at construction; 0 takes the first branch and any other value takes the default.
     */
    public final int $case;
    public final MutableFloatState $playbackProgress;
    public final MutableState $playerVisible;

    public ResetPlaybackAction(MutableState mutableState, MutableFloatState mutableFloatState, int i) {
        this.$case = i;
        this.$playerVisible = mutableState;
        this.$playbackProgress = mutableFloatState;
    }

    @Override
    public final Object invoke() {
        switch (this.$case) {
            case 0:
                this.$playerVisible.setValue(Boolean.FALSE);
                this.$playbackProgress.setFloatValue(0.0F);
                return Unit.INSTANCE;
            default:
                this.$playerVisible.setValue(Boolean.FALSE);
                this.$playbackProgress.setFloatValue(0.0F);
                return Unit.INSTANCE;
        }
    }
}
