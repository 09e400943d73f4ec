/*
 * Shows a full-screen camera dialog and owns the state it shares: permission, photo/video mode,
 * flash, recording flag, preview view reference and one ImageCapture. Effects keyed on that state
 * request permission, rerun camera binding, apply flash and lock portrait orientation. Everything
 * is handed to QuickCameraContent with the close, photo, video and recent-pick callbacks.
 * RoundButton draws circular translucent buttons through an overload that takes the composer
 * explicitly.
 */
@file:JvmName("QuickCameraKt")
package app.camera2

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import app.ui.compose.emit
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.util.PermissionCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun QuickCameraScreen(
    onClose: () -> Unit,
    onPhoto: (Uri) -> Unit,      // 照片回调URI
    onVideo: () -> Unit,         // 视频按钮回调（如果 enableVideo = true）
    onPickRecent: (Uri) -> Unit, // 最近媒体选择
    enableVideo: Boolean = false // 是否启用视频功能
) {
    val context = LocalContext.current
    // The dialog doesn't fit system windows, so the top and bottom system bar padding is passed
    // down for the content to keep clear of the bars.
    val insets = WindowInsets.systemBars.asPaddingValues(LocalDensity.current)
    val topInset = insets.calculateTopPadding()
    val bottomInset = insets.calculateBottomPadding()
    
    // 权限状态
    val hasCameraPermission = remember {
        // Seeded from the current grant on first composition; after that only the launcher result
        // changes it.
        mutableStateOf(
            PermissionCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        )
    }
    
    // 权限请求器
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted: Boolean -> hasCameraPermission.value = granted }
    )
    // 请求权限（如果需要）
    LaunchedEffect(Unit) {
        // Runs once; it gets the launcher and the state so a permission result lands in
        // hasCameraPermission.
        CheckCameraPermission(permissionLauncher, hasCameraPermission)
    }
    
    // 状态
    val isPhotoMode = remember { mutableStateOf(true) }  // true = 拍照, false = 录像
    val flashOn = remember { mutableStateOf(false) }
    val isRecording = remember { mutableStateOf(false) }
    // Null until the content supplies its PreviewView; setting it re-keys the binding effect.
    val previewViewRefState: MutableState<PreviewView?> = remember { mutableStateOf(null) }
    
    // 初始化图片捕获器
    val imageCapture = remember {
        // Built once per screen; the same instance goes to the binding effect, the flash effect
        // and the content.
        ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
    }
    
    // 生命周期所有者
    val lifecycleOwner = LocalLifecycleOwner.current
    
    // 最近媒体列表
    val recentMedia = produceState(initialValue = emptyList<RecentMedia>(), Unit) {
        // Loaded once (key Unit); the loader gets the inverse of enableVideo.
        with(CameraListLoader(!enableVideo, context)) { load() }
    }
    
    // 绑定相机
    LaunchedEffect(previewViewRefState.value, isPhotoMode.value, readFlag(hasCameraPermission)) {
        // Any change to the preview view, the mode or the permission cancels the running call and
        // starts ShowFlashState again with current state.
        ShowFlashState(this, context, previewViewRefState, hasCameraPermission, lifecycleOwner, imageCapture, isPhotoMode)
    }
    
    // 屏幕方向锁定
    DisposableEffect(Unit) {
        val activity = context as? Activity
        // Portrait holds while the screen is composed; a non-Activity context makes the cast null,
        // so both steps do nothing.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        onDispose {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
    
    // 设置闪光灯
    LaunchedEffect(flashOn.value) {
        // Each flashOn toggle restarts this effect with the new value.
        SetFlashMode(imageCapture, flashOn)
    }
    
    // 全屏对话框
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // Video is passed as the inverted flag, and a picked recent item is reduced to its URI for
        // onPickRecent.
        QuickCameraContent(
            topInset, bottomInset, hasCameraPermission, previewViewRefState, permissionLauncher
            , onClose, flashOn, recentMedia, context, { onPickRecent(it.uri) }, !enableVideo, onVideo
            , imageCapture, onPhoto, isRecording, isPhotoMode
        )
    }
}

// Helper: 读取状态
fun readFlag(flag: MutableState<Boolean>): Boolean = flag.value

@Composable
@JvmName("roundButtonComposable")
fun RoundButton(onClick: () -> Unit, size: Int = 42, content: @Composable () -> Unit) =
    RoundButton(onClick, size, content, currentComposer, 0, 0)

/**
 * [RoundButton] with the caller's composer, in a restart group whose scope is ContentWrapper kind 0
 * (the button again, with the same click, size and content).
 */
@JvmName("RoundButton")
fun RoundButton(onClick: () -> Unit, size: Int, content: @Composable () -> Unit, composer: Composer, changed: Int, defaults: Int) {
    // The fixed key lets the composer match this group with its siblings on recomposition.
    val c = composer.startRestartGroup(-1431537217)
    c.emit { RoundButtonBody(onClick, size, content) }
    val lambda = content as? ComposableLambda
    // Only ComposableLambda content gets a restart scope; any other content ends the group with no
    // scope to rerun.
    if (lambda != null) c.endRestartGroup()?.updateScope(ContentWrapper(onClick, size, lambda, changed, defaults) as (Composer, Int) -> Unit)
    else c.endRestartGroup()
}

@Composable
private fun RoundButtonBody(
    onClick: () -> Unit,
    size: Int = 42,
    content: @Composable () -> Unit
) {
    // Clip precedes background and clickable, so the fill and click area are circular; the default
    // size 42 gives a 42.dp circle.
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
