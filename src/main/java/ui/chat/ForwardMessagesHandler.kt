/*
 * Acts as an Offset callback that forwards the selected messages to one friend. With nothing
 * selected, it only raises the loading flag. Otherwise it passes each selected message to
 * onForward, records the friend's username and public key, and plays a sound at 0.52 volume. It
 * then starts the avatar move keyed by the first forwarded message, and finally clears the
 * selection and the loading flag.
 */
package ui.chat

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.media2.SoundPlayer
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message
import kotlinx.coroutines.CoroutineScope

class ForwardMessagesHandler(
    private val friend: Friend,
    private val messages: List<Message>,
    private val context: Context,
    private val selectedIds: MutableState<List<String>>,
    private val loading: MutableState<Boolean>,
    private val onForward: (Message, Friend) -> Unit,
    private val username: MutableState<String?>,
    private val publicKeys: MutableState<Set<String>>,
    private val rects: androidx.compose.runtime.snapshots.SnapshotStateMap<String, androidx.compose.ui.geometry.Rect>,
    private val animate: Boolean,
    private val scope: CoroutineScope,
    private val pending: MutableState<Any?>,
    private val animatable: Animatable<Float, AnimationVector1D>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val stackMargin = stackOffsetDp
        if (selectedIds.value.isEmpty()) {
            loading.value = true
        } else {
            // The result follows the order of messages, not of selectedIds. Ids with no matching
            // message are skipped silently.
            val selectedMessages = messages.filter { it.id in selectedIds.value }
            selectedMessages.forEach { message ->
                onForward(message, friend)
            }
            username.value = friend.username
            // Because this is a Set, forwarding to the same friend twice leaves a single key.
            publicKeys.value = publicKeys.value + friend.publicKey

            SoundPlayer.playSound(
                ctx = context,
                soundId = SoundPlayer.sounds?.soundId,
                volume = 0.52f
            )

            val firstMessage = selectedMessages.firstOrNull()
            if (firstMessage != null) {
                val sourceRect = rects[friend.publicKey]
                // The start point is 600 px below the centre of the friend's recorded rect. For
                // example, centre (100, 200) gives (100, 800). With no rect for that key, it
                // starts at Offset.Zero.
                val startOffset = sourceRect?.let {
                    val center = it.center
                    Offset(center.x, center.y + 600f)
                } ?: Offset.Zero
                moveFriendAvatar(
                    animate = animate,
                    rects = rects,
                    scope = scope,
                    pending = pending,
                    animatable = animatable,
                    key = firstMessage.id,
                    startOffset = startOffset,
                    friend = friend
                )
            }
            // Resetting here means the next invocation starts from an empty selection and takes
            // the loading branch if nothing new is picked.
            selectedIds.value = emptyList()
            loading.value = false
        }
    }
}
