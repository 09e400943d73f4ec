/*
 * Draws a full-screen black camera screen with a live preview or a permission prompt, a top button
 * bar, and a bottom panel holding recent-media thumbnails, a hint and the capture row. The caller
 * owns all screen state through State and MutableState parameters. The screen reads their values
 * to choose what to show and passes them to action objects that run on click. previewReady decides
 * both whether the preview appears and whether the shutter accepts taps. The shutter hands the
 * controller and isShutterPressed to QuickCameraShooter, whose file callback becomes a Uri for
 * onResult.
 */
package app.camera2

import android.content.Context
import android.net.Uri
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.camera.core.ImageCapture as CaptureUseCase
import androidx.compose.runtime.currentComposer
import ui.chat.LazyItemContent
import app.miniapp.ui.StateSetterAction
import app.call.ui.FilePickerAction
import ui.chat.AnimatedStyleLambda
import ui.chat.StateUpdateHandler
import app.util.FullScreenDialogWindow

/**
 * Any State parameter whose value is read here triggers recomposition when it changes, so the
 * caller must keep the same MutableState instances across calls.
 */
@Composable
fun QuickCameraContent(
    topPadding: Dp,
    bottomPadding: Dp,
    previewReady: MutableState<Boolean>,
    previewView: MutableState<PreviewView?>,
    permissionRequester: ActivityLauncher<String>,
    onSettingsClick: () -> Unit,
    isVideoMode: MutableState<Boolean>,
    thumbnails: State<List<RecentMedia>>,
    context: Context,
    onThumbnailClick: (RecentMedia) -> Unit,
    photoOnly: Boolean,
    onModeToggle: () -> Unit,
    cameraController: CaptureUseCase,
    onResult: (Uri) -> Unit,
    isShutterPressed: MutableState<Boolean>,
    isFrontCamera: MutableState<Boolean>,
) {
    // This is a plain Float turned into dp at each use. It sets the top bar padding, the thumbnail
    // row padding, and the hint's corner radius and horizontal padding together, so 12f gives
    // 12.dp in all four places.
    val buttonGap = 12f
    FullScreenDialogWindow()
    // With TopStart alignment, the top Row stays at the top-left while the prompt and the bottom
    // panel position themselves with align.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        // Превью камеры
        if (previewReady.value) {
            // AndroidView calls its factory only when creating the view. Here the factory is a
            // StateUpdateHandler built from 25 and previewView and cast to a (Context) ->
            // PreviewView.
            AndroidView(factory = StateUpdateHandler(25, previewView as MutableState<Any?>) as (Context) -> PreviewView, modifier = Modifier.fillMaxSize())
        } else {
            // This prompt replaces the preview whenever previewReady is false.
            Column(
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Нужен доступ к камере", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                // clickable comes before padding, so the 12.dp padding on each side is part of the
                // tap area.
                Text(
                    text = "Разрешить", modifier = Modifier.clickable(onClick = FilePickerAction(permissionRequester, 6))
                        .padding(12.dp), color = Color(0xFF33D6FF), fontSize = 15.sp,
                )
            }
        }
        // Верхняя панель
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = topPadding).padding(buttonGap.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
        ) {
            RoundButton(onClick = onSettingsClick) { CameraIconLambdas.closeIcon.invoke(currentComposer, 0) }
            // The weighted spacer takes all leftover width and pushes the next button to the right
            // edge.
            Spacer(Modifier.weight(1f))
            // The action and the icon both get isVideoMode, so the icon reflects the value the
            // action changes.
            RoundButton(onClick = StateSetterAction(19, isVideoMode) as () -> Unit) { FlashToggleIconLambda(isVideoMode).invoke(currentComposer, 0) }
        }
        // Нижняя панель
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = bottomPadding).padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Превью последних медиа
            if (thumbnails.value.isNotEmpty()) {
                // The row is composed only for a non-empty list, so an empty list leaves no extra
                // 14.dp gap in the column. Each item gets the whole list and its index i.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = buttonGap.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    content = { items(thumbnails.value.size) { i -> LazyItemContent(thumbnails.value, context, onThumbnailClick, 3).invoke(this, i, currentComposer, 0) } },
                )
            }
            // photoOnly also hides the video button below.
            val hintText = if (photoOnly) {
                "Кадр получит только приложение — без галереи и видео"
            } else {
                "Снять → смахнуть вверх → отправить"
            }
            Text(
                text = hintText,
                modifier = Modifier.clip(RoundedCornerShape(buttonGap.dp)).background(Color.Black.copy(alpha = 0.4f))
                      .padding(horizontal = buttonGap.dp, vertical = 6.dp),
                color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp,
            )
            // Ряд: видео ↔ затвор ↔ переключить камеру
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // SpaceBetween spreads three children, so the 52.dp Spacer keeps the shutter
                // centred when there is no video button.
                if (!photoOnly) {
                    RoundButton(size = 52, onClick = onModeToggle) { CameraIconLambdas.videoIcon.invoke(currentComposer, 0) }
                } else {
                    Spacer(Modifier.size(52.dp))
                }
                // Большая кнопка затвора
                val scale = animateFloatAsState(
                    targetValue = if (isShutterPressed.value) 0.86f else 1f,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy), label = "shutter",
                )
                // The outer circle is 78.dp with a 4.dp white ring. After 7.dp padding, the red
                // disc is 64.dp, and clickable sits after that padding, so only the disc takes
                // taps. While isShutterPressed is true, the scale springs toward 0.86, so the
                // button looks about 67.dp wide without changing layout.
                Box(
                    modifier = Modifier.size(78.dp).graphicsLayer(AnimatedStyleLambda(5, scale) as GraphicsLayerScope.() -> Unit)
                        .clip(CircleShape).border(4.dp, Color.White, CircleShape).padding(7.dp)
                        .clip(CircleShape).background(Color(0xFFFF3D57))
                        .clickable(enabled = previewReady.value, onClick = QuickCameraShooter(context, cameraController, isShutterPressed) { onResult(Uri.fromFile(it)) }),
                )
                // This button is the same 52.dp size as the left slot, which keeps the row
                // symmetric. Its action gets 20 and isFrontCamera.
                RoundButton(size = 52, onClick = StateSetterAction(20, isFrontCamera) as () -> Unit) { CameraIconLambdas.cameraSwitchIcon.invoke(currentComposer, 0) }
            }
        }
    }
}
