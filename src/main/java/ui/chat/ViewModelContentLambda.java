/*
 * Re-runs SuperEmojiBurstHostKt.SuperEmojiBurstHost with a captured view model and EmojiInputState
 * whenever Compose invokes it with a composer. Both kind branches make the identical call with the
 * saved mask after bit 0 is set and updateChangedFlags is applied.
 */
package ui.chat;

import app.util.SuperEmojiBurstHostKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ViewModelContentLambda implements Function2 {
    /**
     * Read in invoke, but kind 0 and every other value make the same call.
     */
    public final int kind;
    public final GarrotecViewModel vm;
    /**
     * Passed through to SuperEmojiBurstHost together with the view model on every invocation.
     */
    public final EmojiInputState input;
    public final int changed;

    public ViewModelContentLambda(GarrotecViewModel model, EmojiInputState input, int changed, int kind) {
        this.kind = kind;
        this.vm = model;
        this.input = input;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0: {
                // For example, a saved mask of 0 becomes 1 before updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SuperEmojiBurstHostKt.SuperEmojiBurstHost(this.vm, this.input, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SuperEmojiBurstHostKt.SuperEmojiBurstHost(this.vm, this.input, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
