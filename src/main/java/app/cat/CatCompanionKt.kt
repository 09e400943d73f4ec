/*
 * Shows the cat companion when enabled and motion is not reduced, converting its size to pixels,
 * starting the frame loop and drawing the scene on a canvas that reads the shared animator.
 */
package app.cat

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import su.garrotec.R
import app.settings.AppSettings

@Composable
fun CatCompanion(registry:PerchState,modifier:Modifier,visible:Boolean=CatSettings.isVisible()&&!AppSettings.reduceMotion.value,sizeDp:Int=CatSettings.sizeValue.intValue){if(!visible)return;val image=ImageBitmap.imageResource(R.drawable.cat_companion)
  val density=LocalDensity.current
  val sizePx=remember(sizeDp,density){with(density){sizeDp.dp.toPx()}}
  // Remembered once, so the animator state survives recomposition.
  val animState=remember{CatAnimator()}
  // The loop restarts whenever the registry or the pixel size changes, but keeps the same
  // animator.
  LaunchedEffect(registry,sizePx){CatAnimationLoop(animState,registry, sizePx)}
  Canvas(modifier=modifier,onDraw=remember(animState,sizePx,image){PetSceneRenderer(animState,sizePx,image,0) as androidx.compose.ui.graphics.drawscope.DrawScope.()->Unit})}
