/*
 * Toggles a friend's public key in a shared SnapshotStateList of selected keys: if the stored flag
 * says the friend is selected, the key is removed; otherwise it is added. The flag is captured
 * when the callback is built, not read from the list, so it reflects the selection as of
 * construction. All three branches behave the same.
 */
package app.ui.compose;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Friend;

public final class FriendToggleAction implements Function0 {
    public final int classId;
    public final SnapshotStateList selectedKeys;
    public final Friend friend;
    /**
     * Selection as of construction; the constructor takes it first and the id last.
     */
    public final boolean value;

    public FriendToggleAction(boolean selected, SnapshotStateList snapshotStateList, Friend friend, int classId) {
        this.classId = classId;
        this.value = selected;
        this.selectedKeys = snapshotStateList;
        this.friend = friend;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                boolean selected = this.value;
                Friend friend = this.friend;
                SnapshotStateList snapshotStateList = this.selectedKeys;
                if (selected) {
                    // Removes only the first equal key, and does nothing if the key is absent.
                    snapshotStateList.remove(friend.getPublicKey());
                    return Unit.INSTANCE;
                }
                // Appends without checking for presence, so running this twice with the flag false
                // leaves the key in the list twice.
                snapshotStateList.add(friend.getPublicKey());
                return Unit.INSTANCE;
            case 1:
                boolean selected2 = this.value;
                Friend friend2 = this.friend;
                SnapshotStateList snapshotStateList2 = this.selectedKeys;
                if (selected2) {
                    snapshotStateList2.remove(friend2.getPublicKey());
                    return Unit.INSTANCE;
                }
                snapshotStateList2.add(friend2.getPublicKey());
                return Unit.INSTANCE;
            default:
                boolean selected3 = this.value;
                Friend friend3 = this.friend;
                SnapshotStateList snapshotStateList3 = this.selectedKeys;
                if (selected3) {
                    snapshotStateList3.remove(friend3.getPublicKey());
                    return Unit.INSTANCE;
                }
                snapshotStateList3.add(friend3.getPublicKey());
                return Unit.INSTANCE;
        }
    }
}
