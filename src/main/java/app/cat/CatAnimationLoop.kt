/*
 * Runs the cat frame action on every frame, sharing one previous-timestamp holder.
 */
package app.cat

import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.Ref

suspend fun CatAnimationLoop(animState:CatAnimator,registry:PerchState,sagPx:Float){val lastFrame=Ref.LongRef();while(true){withFrameNanos(CatFrameAction(lastFrame,animState,registry, sagPx))}}
