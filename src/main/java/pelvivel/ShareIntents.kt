package pelvivel

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A send intent carrying [bitmap] as a PNG (written to the shared cache folder and handed out through
 * the app's FileProvider) with [text] beside it, as the invite QR code is shared.
 */
fun createShareIntent(context: Context, bitmap: Bitmap, text: String): Intent {
    val dir = File(context.cacheDir, "shared_image").apply { mkdirs() }
    // One shared picture at a time: earlier ones are removed first.
    dir.listFiles()?.forEach { runCatching { it.delete() } }
    val file = File(dir, "Garrotec_${System.currentTimeMillis()}.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    return Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        putExtra(Intent.EXTRA_TEXT, text)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}

/**
 * Opens the camera to record a video into a new cache file. The file's content Uri goes into
 * [videoUri] before the launch, so the launcher's result callback knows where the video is; when no
 * camera app can be started the Uri is cleared again and [vm] shows why.
 */
fun launchVideoCapture(context: Context, launcher: ActivityResultLauncher<Uri>, videoUri: MutableState<Uri?>, vm: GarrotecViewModel) {
    val result = runCatching {
        val dir = File(context.cacheDir, "captured_video").apply { mkdirs() }
        val file = File(dir, "Garrotec_video_${System.currentTimeMillis()}.mp4")
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        videoUri.value = uri
        launcher.launch(uri)
    }
    if (result.isFailure) {
        videoUri.value = null
        vm.setToast("Не удалось открыть камеру")
    }
}
