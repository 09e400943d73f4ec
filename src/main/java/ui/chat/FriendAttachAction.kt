/*
 * Acts on a pending selection. When both the selected friend key and the selected message are
 * present, it hands the pair to onMessageSelected, records the friend's username and key, plays a
 * sound, and starts moveFriendAvatar from the last pointer position. In every case both selections
 * are cleared afterwards, so each call consumes one pending selection.
 */
package ui.chat

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import app.media2.SoundPlayer
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message

internal class FriendAttachAction(
    private val onMessageSelected: (Message, Friend) -> Unit,
    private val context: Context,
    private val selectedKey: MutableState<String?>,
    private val friends: SnapshotStateList<Friend>,
    private val selectedMessage: MutableState<Message?>,
    private val selectedUsername: MutableState<String?>,
    private val attachedKeys: MutableState<Set<String>>,
    private val pointerOffset: MutableState<Offset>,
    private val animated: Boolean,
    private val seenMessages: SnapshotStateMap<String, Boolean>,
    private val scope: CoroutineScope,
    private val resultState: MutableState<Boolean>,
    private val offsetAnimatable: Animatable<Float, *>,
) : Function0<Unit> {
    override fun invoke() {
        val key = selectedKey.value
        // Friends are looked up by publicKey. A key with no matching friend acts like no key, and
        // with duplicate keys the first friend in the list is used.
        val targetFriend = if (key != null) friends.firstOrNull { it.publicKey == key } else { null }
        val message = selectedMessage.value
        if (targetFriend != null && message != null) {
            onMessageSelected(message, targetFriend)
            selectedUsername.value = targetFriend.username
            // A new set is assigned so the state change is observed; attaching the same friend
            // twice leaves a single entry.
            attachedKeys.value = attachedKeys.value + targetFriend.publicKey
            SoundPlayer.playSound(context, SoundPlayer.sounds?.colorId, 0.52f)
            moveFriendAvatar(animated, seenMessages, scope, resultState, offsetAnimatable, message.id, pointerOffset.value, targetFriend)
        }
        // The reset runs even when nothing matched, so a stale key or message never carries over
        // into the next call.
        selectedMessage.value = null
        selectedKey.value = null
    }
}
