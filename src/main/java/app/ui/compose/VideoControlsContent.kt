/*
 * Draws a two-panel video control overlay for use inside an animated visibility scope: a seek
 * panel with a bar and elapsed and remaining times, then a row of mute, speed, share, save and
 * fullscreen buttons. Every shown value is read from the state holders given to the constructor,
 * so a change to any of them recomposes the panels. Each click handler is a small action object
 * built with remember and keyed on the states and player it uses. The object itself serves as the
 * content function: invoke forwards the scope, composer and change flags to the private content
 * lambda.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer

/**
 * Implementing the three-argument function type lets an instance be called like an
 * AnimatedVisibilityScope content lambda that also takes a composer and change flags.
 */
class VideoControlsContent(
    val progressState: MutableState<Float?>,
    val durationState: MutableLongState,
    val positionState: MutableLongState,
    val interactionState: MutableLongState,
    val player: ExoPlayer,
    val mutedState: MutableState<Boolean>,
    val speedState: MutableFloatState,
    val canShare: Boolean,
    val isProtected: Boolean,
    val onShare: () -> Unit,
    val onSave: () -> Unit,
    val isFullscreen: Boolean,
    val onToggleFullscreen: () -> Unit
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    private val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column {
            // A null progress means no drag is active; a fraction such as 0.25 with a duration of
            // 120000 gives an effective position of 30000.
            val progress = progressState.value
            // While the slider is dragged, the shown position follows it instead of the player
            val effectiveProgress = if (progress != null) (progress * durationState.longValue).toLong()
                else positionState.longValue
            val shape = RoundedCornerShape(20.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(color = glassTint)
                    .border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.12f),
                        shape = shape
                    )
                    .padding(horizontal = 14.dp, vertical = 6.dp)
            ) {
                // The effective position is turned back into a 0 to 1 fraction for the bar: 30000
                // of 120000 gives 0.25, and a position past the duration is clamped to 1. A zero
                // or negative duration yields 0, which also avoids dividing by zero.
                val seekFraction = if (durationState.longValue > 0L)
                    (effectiveProgress.toFloat() / durationState.longValue).coerceIn(0f, 1f) else 0f
                // Seeking stays disabled until durationState holds a positive value.
                val seekEnabled = durationState.longValue > 0L
                // Because of remember, the same handler object survives recompositions and is
                // rebuilt only when one of its keys changes.
                val onSeek = remember(progressState, interactionState) {
                    SliderValueHandler(progressState, interactionState, 2)
                }
                // Only this finishing handler gets the player and duration; the drag handler above
                // receives just progressState and interactionState.
                val onSeekFinished = remember(progressState, durationState, player) {
                    PlayerSeekAction(progressState, player, durationState)
                }
                videoSeekBar(seekFraction, seekEnabled, onSeek, onSeekFinished)
                Row {
                    Text(
                        text = formatPaddedTime(effectiveProgress),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Remaining time is shown with a leading minus, for example the padded form of
                    // 90000 for 120000 minus 30000. Without a positive duration, a fixed
                    // placeholder is shown.
                    Text(
                        text = if (durationState.longValue > 0L) "-${formatPaddedTime(durationState.longValue - effectiveProgress)}" else "--:--",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            val buttonsShape = RoundedCornerShape(22.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonsShape)
                    .background(color = glassTint)
                    .border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.12f),
                        shape = buttonsShape
                    )
                    .padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // The icon, the label and the selected flag all follow mutedState, so the button
                // redraws whenever that state changes.
                val icon = if (mutedState.value) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp
                val label = if (mutedState.value) "Без звука" else "Звук"
                val muted = mutedState.value
                // This handler is built from the player, interactionState and mutedState plus a
                // mode value, unlike the seek-finish handler, which takes the progress and
                // duration states.
                val onToggleMute = remember(interactionState, mutedState, player) {
                    PlayerSeekAction(player, interactionState, mutedState, 2)
                }
                controlButton(icon, label, selected = muted, onClick = onToggleMute)

                val speed = speedState.floatValue
                val wholeSpeed = speed.toInt()
                // Whole speeds drop the fraction: 2.0 shows as "2" and 1.5 stays "1.5", giving
                // labels such as "Скорость 2x".
                val speedText = if (speed == wholeSpeed.toFloat()) wholeSpeed.toString() else speed.toString()
                val speedLabel = "Скорость " + speedText + "x"
                // The speed button is highlighted whenever the speed differs from 1.
                val speedChanged = speedState.floatValue != 1f
                val onSpeedClick = remember(interactionState, speedState, player) {
                    PlayerStateAction(player, interactionState, speedState, 26)
                }
                controlButton(Icons.Default.Speed, speedLabel, selected = speedChanged, onClick = onSpeedClick)

                val onShareClick = remember(interactionState, onShare) {
                    // The share, save and fullscreen handlers use one action class. Each receives
                    // its callback, interactionState and a distinct mode value of 0, 1 or 2.
                    StateResetAction(onShare, interactionState, 0)
                }
                // Share and save are both disabled unless canShare is true and isProtected is
                // false.
                controlButton(Icons.Default.Share, "Поделиться", enabled = canShare && !isProtected, onClick = onShareClick)

                val onSaveClick = remember(interactionState, onSave) {
                    StateResetAction(onSave, interactionState, 1)
                }
                controlButton(Icons.Default.Download, "Сохранить", enabled = canShare && !isProtected, onClick = onSaveClick)

                val icon_0 = if (isFullscreen) Icons.Default.FullscreenExit else Icons.Default.Fullscreen
                val label_0 = if (isFullscreen) "Вписать" else "На весь экран"
                val selected = isFullscreen
                val onFullscreenClick = remember(interactionState, onToggleFullscreen) {
                    StateResetAction(onToggleFullscreen, interactionState, 2)
                }
                controlButton(icon_0, label_0, selected = selected, onClick = onFullscreenClick)
            }
        }
    }

    /**
     * The first public method named invoke that has three parameters is called reflectively with
     * the scope, composer and flags unchanged. If no such method exists, first throws
     * NoSuchElementException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        // A composable lambda runs as a Function3 that also takes the composer and change flags
        // (called by its invoke method: the Function3 cast of a ComposableLambdaImpl fails at run time)
        content.javaClass.methods.first { it.name == "invoke" && it.parameterCount == 3 }.invoke(content, scope, composer, changed)
    }
}
