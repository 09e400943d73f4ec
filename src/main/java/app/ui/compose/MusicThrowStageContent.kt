/*
 * Builds a full-screen stage where a music card is dragged upward and thrown toward the partner's
 * avatar. The class holds every piece of state the stage reads: animatables for the card offset
 * and the pulse, flags for sending, dragging and thrown status, and the avatar's measured size.
 * The top column shows a close button, a canvas behind a circular avatar and status text. The
 * bottom column hosts the draggable card and a hint. The avatar's positioning callback writes
 * boxSize, and the card's graphics layer and drag handler both receive it, so the throw target is
 * shared through that one state.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import pelvivel.AnimatedDrawBlock
import pelvivel.AppListContent
import app.compose.ModifierHelper
import app.camera.usecase.ComposeUtils.composeSpacerHeightState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.collections.listOf
import kotlin.text.firstOrNull
import kotlinx.coroutines.CoroutineScope

/**
 * Acts as a content function invoked with a Composer, so all inputs arrive as constructor fields
 * rather than parameters.
 */
class MusicThrowStageContent(
    val onClose: () -> Unit,
    val isSending: MutableState<Boolean>,
    val partnerName: String,
    val progress: State<Float>,
    val pulse: Animatable<Float, AnimationVector1D>,
    val boxSize: MutableState<IntSize>,
    val offsetX: Animatable<Float, AnimationVector1D>,
    val offsetY: Animatable<Float, AnimationVector1D>,
    val velocityTracker: VelocityTracker,
    val haptic: HapticFeedback,
    val throwCallback: CoroutineScope,
    val enabled: Boolean,
    val onRelease: () -> Unit,
    val positionState: MutableState<Offset>,
    val dragState: MutableState<Boolean>,
    val throwStage: MusicMessage,
    val isThrown: MutableState<Boolean>,
    val rotation: MutableFloatState,
    val scale: State<Float>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Low bits equal to 2 mean the caller reported no changed inputs; if the composer is also
        // skipping, the whole group is skipped without recomposing.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The gradient runs through three fixed colours from top to bottom, and the system bar
            // paddings keep content clear of both insets.
            val stageContent: @Composable () -> Unit = {
                val stageBrush = Brush.verticalGradient(listOf(Color(4279502890L), Color(4278849572L), Color(4278520082L)))
                Box(modifier = Modifier.fillMaxSize().background(brush = stageBrush).statusBarsPadding().navigationBarsPadding(), contentAlignment = Alignment.TopStart) {
                    // The remembered click handler is rebuilt only when onClose changes and also
                    // receives isSending. The label means "close without sending".
                    Box(modifier = Modifier.align(Alignment.TopEnd).padding(14.dp).size(42.dp).clip(shape = CircleShape).background(color = Color.White.copy(alpha = 0.08f)).clickable(onClickLabel = "Закрыть, не отправляя", role = Role.Button, onClick = remember(onClose) { DismissAction(onClose, isSending, 0) }), contentAlignment = Alignment.Center) {
                        // The content description means "Close".
                        Icon(imageVector = Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
                    }
                    // The top column starts 70dp down so the 42dp close button, padded 14dp, does
                    // not overlap it.
                    Column(modifier = Modifier.align(Alignment.TopCenter).padding(top = 70.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                            // The draw callback is remembered against progress and pulse and also
                            // receives isSending.
                            Canvas(modifier = ModifierHelper.sizedModifier(190, Modifier, composer, 1077059907), onDraw = remember(progress, pulse) { ThrowStageCallback(pulse, isSending, progress, 6) })
                            // The 112 avatar sits centred over the 190 canvas, leaving (190 - 112)
                            // / 2 = 39 on each side for whatever the canvas draws. The size
                            // callback is remembered without keys, so one instance writes into
                            // boxSize for the life of this composition.
                            Box(modifier = Modifier.then(ModifierHelper.sizedModifier(112, Modifier, composer, 1077079961)).graphicsLayer(remember(pulse) { AnimatedDrawBlock(pulse, 21) } as GraphicsLayerScope.() -> Unit).clip(shape = CircleShape).background(brush = Brush.linearGradient(listOf<Color>(AppColors.ThemeAccents.primaryState, MusicThrowStage.glowColor, MusicThrowStage.accentColor))).border(width = 3.dp, color = Color.White.copy(alpha = 0.85f), shape = CircleShape).onGloballyPositioned(remember { FieldUpdateAction(0, boxSize) }), contentAlignment = Alignment.Center) {
                                // This uses the first character of the name, and an empty name
                                // yields "?".
                                val charToString = partnerName.firstOrNull()?.let { ModifierHelper.charToString(it) } ?: "?"
                                Text(text = charToString, color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.Black)
                            }
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // A blank name, including one of only spaces, falls back to a word meaning
                        // "the partner".
                        Text(text = partnerName.ifBlank { "Собеседник" }, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(4.dp))
                        // The text reads "track stuck!" or "drop the track here" depending on
                        // readFlag, while the colour comes from a direct read of isSending: rose
                        // when not sending, accent when sending.
                        Text(text = if (MusicThrowStage.readFlag(state = isSending)) "Трек прилип!" else "Бросьте трек сюда", color = if (isSending.value.not()) AppColors.ThemeAccents.accentRose else MusicThrowStage.accentColor, fontSize = 15.sp)
                    }
                    Column(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 40.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Reading isSending here makes it the pointerInput key, so the gesture
                        // handler restarts whenever the sending flag flips.
                        val it = isSending.value
                        // The card's own position goes into positionState, and the graphics layer
                        // combines the offsets, boxSize and positionState. isSending and dragState
                        // reach the drag handler without being remember keys.
                        Box(modifier = Modifier.onGloballyPositioned(remember(offsetX, offsetY) { ThrowStageCallback(offsetX, offsetY, positionState, 7) }).graphicsLayer(remember(offsetX, offsetY) { AppListContent(27, offsetX, offsetY, boxSize, positionState) }).pointerInput(it, remember(velocityTracker, offsetY, haptic, throwCallback, offsetX, enabled, pulse, onRelease) { DragGestureHandler(isSending, velocityTracker, offsetY, throwCallback, positionState, boxSize, haptic, dragState, offsetX, enabled, pulse, onRelease, null) }), contentAlignment = Alignment.TopStart) {
                            // Rotation and scale are read on each recomposition. The disabled
                            // callback is remembered once with dragState and isThrown.
                            MusicThrowStage.throwCard(music = throwStage, thrown = isThrown.value, angle = rotation.floatValue, scale = scale.value, disabled = remember { PlaybackAction(2, dragState, isThrown) })
                        }
                        // While composeSpacerHeightState returns true, this shows "Sending…".
                        // Otherwise it says to listen here, that the partner has received nothing
                        // yet, and to swipe the card up and release.
                        Text(modifier = Modifier.padding(horizontal = 28.dp), text = if (composeSpacerHeightState(16f, Modifier, composer, 6, isSending) as Boolean) "Отправляю…" else "Послушайте здесь — собеседник пока ничего не получил.\nПотом проведите карточку вверх и отпустите.", color = AppColors.ThemeAccents.accentRose, fontSize = 14.sp, lineHeight = 19.sp, textAlign = TextAlign.Center)
                    }
                }
            }
            // A composable lambda compiles to a (Composer, Int) function, so it runs directly on the given composer.
            @Suppress("UNCHECKED_CAST")
            (stageContent as (Composer, Int) -> Unit).invoke(composer, changed)
        }
    }
}
