/*
 * Lets a message row be swiped sideways, showing a reply hint on one side and a delete hint on the
 * other, and springs the row back to rest when asked. The signed offset in swipeState.progress
 * drives everything. Negative values reveal reply, positive values reveal delete, and the content
 * is shifted by that same amount. The container only reads the offset, while resetSwipeState
 * animates it to zero through swipeState.animatable and then clears isDragging and isAnimating.
 * isOutgoing swaps which edge each hint sits on.
 */
package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import kotlin.math.abs

@Composable
fun SwipeableMessageContainer(
    isOutgoing: Boolean,
    swipeState: SwipeAnimationState,
    onReply: () -> Unit,
    onDelete: () -> Unit,
    content: @Composable () -> Unit
) {
    // Reading floatValue during composition subscribes this function to the state, so every change
    // to the offset recomposes it.
    val animationProgress = swipeState.progress
    // The content is movable, so it keeps its remembered state when it moves between the resting
    // box and the swiping one.
    val currentContent = rememberUpdatedState(content)
    // remember has no keys, so the movable wrapper is built once. rememberUpdatedState lets that
    // wrapper still call the newest content lambda passed in.
    val movableContent = remember { movableContentOf { currentContent.value() } }
    // This is an exact comparison with zero. Because resetSwipeState ends by writing 0f, a
    // finished reset always takes this plain path. The animated values below then leave
    // composition and start fresh on the next swipe.
    if (animationProgress.floatValue == 0f) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            movableContent()
        }
        return
    }

    // The offset feeds translationX, so this threshold is in pixels. An offset of ±70 or more
    // counts as activated.
    val preactionRevealDistance = 70f
    val preactionMaxScale = 1.25f
    val preactionBaseScale = 0.7f

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Worked example: at offset -35, progress is 0.5, the scale target is 0.7 + 0.15 = 0.85
        // and the rotation is -17°. At -70 or beyond, the scale jumps to 1.25 and the rotation to
        // 0. The low-damping spring makes that jump bounce.
        val replyProgress = (-animationProgress.floatValue / preactionRevealDistance).coerceIn(0f, 1f)
        val replyActivated = animationProgress.floatValue <= -preactionRevealDistance
        val replyScale = animateFloatAsState(
            targetValue = if (replyActivated) preactionMaxScale else (preactionBaseScale + replyProgress * 0.3f),
            animationSpec = spring(dampingRatio = 0.4f, stiffness = 600f),
            label = "rsc"
        )
        val replyRotation = animateFloatAsState(
            targetValue = if (replyActivated) 0f else ((1f - replyProgress) * -34f),
            animationSpec = spring(dampingRatio = 0.45f, stiffness = 520f),
            label = "rrot"
        )
        // The hint stays out of composition until the offset passes about 0.7 px (0.01 × 70) in
        // the reply direction.
        if (replyProgress > 0.01f) {
            // Outgoing messages put reply at the start edge and incoming ones at the end. The
            // circle's alpha grows from 0.18 to 0.32 with progress.
            Box(
                modifier = Modifier
                    .align(if (isOutgoing) Alignment.CenterStart else Alignment.CenterEnd)
                    .padding(
                        start = if (isOutgoing) 6.dp else 0.dp,
                        end = if (isOutgoing) 0.dp else 6.dp
                    )
                    .size(38.dp)
                    .graphicsLayer(
                        scaleX = replyScale.value,
                        scaleY = replyScale.value,
                        alpha = replyProgress
                    )
                    .background(
                        AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.18f + replyProgress * 0.14f),
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Reply,
                    contentDescription = "Ответить",
                    modifier = Modifier
                        .size(20.dp)
                        .graphicsLayer(rotationZ = replyRotation.value),
                    tint = AppColors.ThemeAccents.getPrimaryState()
                )
            }
        }

        // This mirrors the reply logic for positive offsets, but the rotation starts at +34°
        // instead of -34°.
        val deleteProgress = (animationProgress.floatValue / preactionRevealDistance).coerceIn(0f, 1f)
        val deleteActivated = animationProgress.floatValue >= preactionRevealDistance
        val deleteScale = animateFloatAsState(
            targetValue = if (deleteActivated) preactionMaxScale else (preactionBaseScale + deleteProgress * 0.3f),
            animationSpec = spring(dampingRatio = 0.4f, stiffness = 600f),
            label = "dsc"
        )
        val deleteRotation = animateFloatAsState(
            targetValue = if (deleteActivated) 0f else (34f * (1f - deleteProgress)),
            animationSpec = spring(dampingRatio = 0.45f, stiffness = 520f),
            label = "drot"
        )
        // Example: at offset +14, progress is 0.2. Alpha is 0.2, the background alpha is 0.208 and
        // the scale target is 0.76.
        if (deleteProgress > 0.01f) {
            val actionColor = AppColors.ThemeAccents.accentPeach
            Box(
                modifier = Modifier
                    .align(if (isOutgoing) Alignment.CenterEnd else Alignment.CenterStart)
                    .padding(
                        start = if (isOutgoing) 0.dp else 6.dp,
                        end = if (isOutgoing) 6.dp else 0.dp
                    )
                    .size(38.dp)
                    .graphicsLayer(
                        scaleX = deleteScale.value,
                        scaleY = deleteScale.value,
                        alpha = deleteProgress
                    )
                    .background(
                        actionColor.copy(alpha = 0.18f + deleteProgress * 0.14f),
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Удалить",
                    modifier = Modifier
                        .size(20.dp)
                        .graphicsLayer(rotationZ = deleteRotation.value),
                    tint = actionColor
                )
            }
        }

        // Offsets within 3 px keep full size, so the content only shrinks slightly once a real
        // drag is under way.
        val dragLiftScale = animateFloatAsState(
            targetValue = if (abs(animationProgress.floatValue) > 3f) 0.985f else 1f,
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 620f),
            label = "dragLift"
        )

        // The content is drawn last, so it paints over the hints. Translation moves only the
        // drawing, not the layout, so the hints stay anchored to the full-width box and are
        // uncovered as the content slides.
        Box(
            modifier = Modifier.graphicsLayer(
                scaleX = dragLiftScale.value,
                scaleY = dragLiftScale.value,
                translationX = animationProgress.floatValue
            ),
            contentAlignment = Alignment.TopStart
        ) {
            movableContent()
        }
    }
}

/**
 * Resets must run in a coroutine, because the spring suspends until it settles.
 */
suspend fun resetSwipeState(swipeState: SwipeAnimationState) {
    // Прикрепляем анимацию к актуальному значению
    swipeState.animatable.snapTo(swipeState.progress.floatValue)
    
    // Плавно возвращаем в ноль
    swipeState.animatable.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.5f,
            stiffness = 450f
        )
    ) {
        // Each frame copies the animated value into progress, which recomposes the container and
        // slides the content home.
        swipeState.progress.floatValue = this.value
    }
    
    // Гарантируем окончательный сброс флагов
    swipeState.progress.floatValue = 0f
    // These flags are cleared only after the animation has fully returned.
    swipeState.isDragging = false
    swipeState.isAnimating = false
}
