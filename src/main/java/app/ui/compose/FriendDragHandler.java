/*
 * Drag callback for one friend entry. On each reported offset it writes the friend's public key
 * and username into two shared states, then moves the position state to the stored origin plus
 * that offset. The caller owns all four MutableState holders. originState must already hold an
 * Offset, because its value is unboxed without a check.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.Friend;

public final class FriendDragHandler implements Function1<Offset, Unit> {
    public final MutableState positionState;

    public final Friend friend;

    public final MutableState keyState;

    public final MutableState usernameState;

    /**
     * Read on every callback, not copied at construction, so a new origin set by other code takes
     * effect at the next drag event.
     */
    public final MutableState originState;

    private final void onDrag(long drag) {
        Friend friend = this.friend;
        // Key and username are rewritten on every callback, not only the first, so they always
        // match the captured friend.
        this.keyState.setValue(friend.getPublicKey());
        this.usernameState.setValue(friend.getUsername());
        // The drag position is the stored origin shifted by the reported offset.
        this.positionState.setValue(ComposeJvmCalls.boxOffset(ComposeJvmCalls.offsetPlus(ComposeJvmCalls.unboxOffset(this.originState.getValue()), drag)));
    }

    @Override
    public Unit invoke(Offset offset) {
        // Unboxes the Offset into its packed long form before onDrag works with it. For example,
        // origin (100, 40) plus offset (12, -5) yields (112, 35).
        onDrag(ComposeJvmCalls.unboxOffset(offset));
        return Unit.INSTANCE;
    }

    public FriendDragHandler(Friend friend, MutableState keyState, MutableState usernameState, MutableState originState, MutableState positionState) {
        this.friend = friend;
        this.keyState = keyState;
        this.usernameState = usernameState;
        this.originState = originState;
        this.positionState = positionState;
    }
}
