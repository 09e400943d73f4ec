package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.Friend;

/**
 * Drag handler that records which friend is dragged and moves the drag position by the reported
 * offset.
 */
public final class FriendDragHandler implements Function1<Offset, Unit> {
    public final MutableState stateA;

    public final Friend stateW;

    public final MutableState stateX;

    public final MutableState stateY2;

    public final MutableState stateZ;

    private final void onDrag(long drag) {
        Friend friend = this.stateW;
        this.stateX.setValue(friend.getPublicKey());
        this.stateY2.setValue(friend.getUsername());
        // The drag position is the stored origin shifted by the reported offset.
        this.stateA.setValue(ComposeJvmCalls.boxOffset(ComposeJvmCalls.offsetPlus(ComposeJvmCalls.unboxOffset(this.stateZ.getValue()), drag)));
    }

    @Override
    public Unit invoke(Offset offset) {
        onDrag(ComposeJvmCalls.unboxOffset(offset));
        return Unit.INSTANCE;
    }

    public FriendDragHandler(Friend friend, MutableState keyState, MutableState usernameState, MutableState originState, MutableState positionState) {
        this.stateW = friend;
        this.stateX = keyState;
        this.stateY2 = usernameState;
        this.stateZ = originState;
        this.stateA = positionState;
    }
}
