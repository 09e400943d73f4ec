package keyboard.ui

import android.os.SystemClock
import kotlinx.coroutines.delay

// A held space key either starts voice input or marks the gesture as ignored.
internal suspend fun spaceKeyHandler(
    model: GestureTracker,
    session: KeyboardController
) { delay(450L)
                // Only acts if the finger is still on space after 450 ms; a swipe or release has
                // already changed gestureKind.
                if (model.gestureKind == GestureType.SPACE) {
                    // When onReset refuses, the gesture becomes IGNORED, so the release does not
                    // type a space.
                    session.performHaptic(0); if (session.onReset()) {
                        model.gestureKind = GestureType.VOICE
                        session.voiceSession.value = VoiceState(android.os.SystemClock.uptimeMillis(), false, false)
                    } else { model.gestureKind = GestureType.IGNORED; session.onVoiceHold() } } }
