@file:JvmName("MoveFriendAvatarKt")

package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Friend

/**
 * Sends the card of message [key] flying from [startOffset] to [friend]'s avatar (the media stack
 * overlay's flight, which MediaStackKt's local moveFriendAvatar runs): [pending] holds the flight while [animatable] runs
 * 0..1. Without [animate] there is no flight. A friend whose avatar was not measured in [rects]
 * gets a flight that stays at the start point.
 */
@Suppress("UNCHECKED_CAST")
fun moveFriendAvatar(
    animate: Boolean,
    rects: SnapshotStateMap<String, *>,
    scope: CoroutineScope,
    pending: MutableState<*>,
    animatable: Animatable<Float, *>,
    key: String,
    startOffset: Offset,
    friend: Friend,
) {
    if (!animate) return
    val target = (rects[friend.publicKey] as? Rect)?.center ?: startOffset
    val flight = pending as MutableState<Any?>
    flight.value = StackFlight(key, startOffset, target)
    scope.launch {
        animatable.snapTo(0f)
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = keyframes {
                durationMillis = 540
                0f at 0
                1f at 420 using CubicBezierEasing(0.35f, 0.86f, 0.28f, 1f)
            },
        )
        flight.value = null
    }
}
