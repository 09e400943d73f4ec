/*
 * Captures every argument of a Constants.FriendRow call and repeats that call when invoked with a
 * Composer. The arguments are the card's box scope, the view model, the share payload, a snapshot
 * map, the friend and the display values. The boxed integer argument is only checked for null, and
 * the saved flags are used in its place.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.share.SharePayload;
import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class FriendRowContent implements Function2 {
    public final float alpha;
    public final GarrotecViewModel viewModel;
    public final boolean selected;
    public final BoxScopeInstance $this_NeonGlassCard;
    public final SharePayload payload;
    public final SnapshotStateMap bounds;
    public final Friend friend;
    public final boolean favorite;
    public final float stripWidth;
    public final int changedFlags;

    public FriendRowContent(BoxScopeInstance boxScopeInstance, GarrotecViewModel garrotecViewModel, SharePayload sharePayload, SnapshotStateMap snapshotStateMap, Friend friend, float stripWidth, boolean selected, boolean favorite, float alphaState, int changedFlags) {
        this.viewModel = garrotecViewModel;
        this.$this_NeonGlassCard = boxScopeInstance;
        this.payload = sharePayload;
        this.bounds = snapshotStateMap;
        this.friend = friend;
        this.stripWidth = stripWidth;
        this.selected = selected;
        this.favorite = favorite;
        this.alpha = alphaState;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The getClass call above throws if the boxed argument is null, and that is its only use.
        // OR-ing 1 sets the force bit, so FriendRow runs again even when its parameters compare
        // equal.
        Constants.FriendRow(this.$this_NeonGlassCard, this.viewModel, this.payload, this.bounds, this.friend, this.stripWidth, this.selected, this.favorite, this.alpha, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
