/*
 * Restarts the room list composable with its eleven captured parameters, so Compose can run it
 * again as a composer-plus-bits function. Every field is fixed at construction. invoke only
 * rebuilds the change bits and passes the rest in the order roomList declares.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;

import app.share.SharePayload;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RoomListContent implements Function2 {
    public final SharePayload room;
    /**
     * The same map reference reaches every restart, so entries written during one run are seen by
     * the next.
     */
    public final SnapshotStateMap expanded;
    public final boolean enabled;
    public final long seed;
    public final boolean selected;
    public final boolean visible;
    public final Function1 onItemClick;
    public final Function0 onOpen;
    public final Function1 onChange;
    public final Function0 onDismiss;
    public final Modifier modifier;
    /**
     * Two change-bit words are needed because eleven parameters do not fit in one Int of Compose
     * change bits; only the first word carries the force bit.
     */
    public final int flags;
    public final int changedFlags;

    public RoomListContent(SharePayload room, SnapshotStateMap expanded, boolean enabled, long seed, boolean selected, boolean visible, Function1 onItemClick, Function0 onOpen, Function1 onChange, Function0 onDismiss, Modifier modifier, int flags, int changedFlags) {
        this.room = room;
        this.expanded = expanded;
        this.enabled = enabled;
        this.seed = seed;
        this.selected = selected;
        this.visible = visible;
        this.onItemClick = onItemClick;
        this.onOpen = onOpen;
        this.onChange = onChange;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer = (Composer) ao;
        ((Number) bo).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // The second word is normalised without adding bit 0, because the force flag lives only in
        // the first word.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags);
        SharePayload sharePayload = this.room;
        Function0 function0 = this.onDismiss;
        Modifier modifier = this.modifier;
        Constants.roomList(sharePayload, this.expanded, this.enabled, this.seed, this.selected, this.visible, this.onItemClick, this.onOpen, this.onChange, function0, modifier, composer, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
