/*
 * Holds the arguments for one friend row and redraws Constants.friendItemRow with them on each
 * invocation. The view model, friend, three flags and two callbacks are captured once and passed
 * back in the row's own parameter order.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class FriendItemContent2 implements Function2 {
    public final int $$changed;
    public final boolean $blocked;
    public final Function0 $onClick;
    public final Function1 $onRemove;
    public final boolean $pinned;
    public final GarrotecViewModel $viewModel;
    public final boolean $isOnline;
    public final Friend $friend;

    /**
     * Fields are assigned in a different order from the parameters, but each parameter lands in
     * the field of the same meaning.
     */
    public FriendItemContent2(GarrotecViewModel garrotecViewModel, Friend friend, boolean blocked, boolean isOnline, boolean pinned, Function0 onClick, Function1 onRemove, int i) {
        this.$viewModel = garrotecViewModel;
        this.$blocked = blocked;
        this.$isOnline = isOnline;
        this.$pinned = pinned;
        this.$$changed = i;
        this.$onClick = onClick;
        this.$onRemove = onRemove;
        this.$friend = friend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The incoming integer is ignored; the stored flags with the lowest bit set, e.g. 2
        // becomes 3, go through updateChangedFlags before the row is drawn.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        Constants.friendItemRow(this.$viewModel, this.$friend, this.$blocked, this.$isOnline, this.$pinned, this.$onClick, this.$onRemove, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
