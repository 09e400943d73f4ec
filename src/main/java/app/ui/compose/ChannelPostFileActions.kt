package app.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.channelpost.ChannelPostFile
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.downloadChannelPostFile

/**
 * Opens the saved file of a channel post ([saved]: its URI and MIME type) in an app the user
 * picks; with no app for it, a toast says so.
 */
fun openFilePostFile(context: Context, saved: Pair<Uri, String>, file: ChannelPostFile, viewModel: GarrotecViewModel) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(saved.first, saved.second.ifBlank { "*/*" })
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    runCatching { context.startActivity(Intent.createChooser(intent, file.name)) }
        .onFailure { viewModel.setToast("Нет приложения, чтобы открыть этот файл") }
}

/**
 * Downloads the file of channel [post] to Downloads: [isDownloading] is up while it runs, and
 * [savedFile] gets the saved file's URI and type, so the card turns to its Open button.
 */
fun downloadFilePostFile(
    viewModel: GarrotecViewModel,
    post: ChannelPost,
    isDownloading: MutableState<Boolean>,
    savedFile: MutableState<Pair<Uri, String>?>,
) {
    isDownloading.value = true
    viewModel.downloadChannelPostFile(post) { uri, mime ->
        isDownloading.value = false
        if (uri != null) savedFile.value = uri to mime
    }
}
