/*
 * Restart lambda for a friend list item: it draws the item again with the view model, friend,
 * alpha, the two boolean options and the click handler captured when it was created.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class FriendItemContent implements Function2 {
    public final GarrotecViewModel viewModel;
    public final Friend friend;
    public final float alpha;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    /**
     * Changed bits from the first call; invoke ORs in 1 so the replay recomposes rather than
     * skips.
     */
    public final int changedFlags;

    public FriendItemContent(GarrotecViewModel viewModel, Friend friend, float alpha, boolean enabled, boolean selected, Function0 onClick, int changedFlags) {
        this.viewModel = viewModel;
        this.friend = friend;
        this.alpha = alpha;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ((Integer) changedObject).intValue();
        // The changed argument passed in is only unboxed; the captured flags decide what is
        // recomposed, and the composer passed in must be the one currently composing.
        Constants.FriendItem(this.viewModel, this.friend, this.alpha, this.enabled, this.selected, this.onClick, (Composer) composerObject, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
