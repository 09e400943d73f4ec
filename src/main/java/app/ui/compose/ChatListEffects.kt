@file:JvmName("ChatListEffects")

package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.cat.PerchState
import su.garrotec.viewmodel.GarrotecViewModel

// The effects and the gesture of the chat's message area (ChatScreenContent7).

/** A new last message ([lastMessageId]) becomes the cat's target perch. */
suspend fun onLastMessageChanged(lastMessageId: String, perches: PerchState?) {
    if (perches != null && lastMessageId.isNotEmpty()) perches.targetId.value = lastMessageId
}

/** Guess: the message area's open gesture is a tap on it (one not taken by a row or a button). */
suspend fun PointerInputScope.detectOpenGesture(onOpen: () -> Unit) {
    detectTapGestures(onTap = { onOpen() })
}
