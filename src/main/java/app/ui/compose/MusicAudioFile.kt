package app.ui.compose

import android.content.Context
import android.util.Base64
import java.io.File

/**
 * The track's audio as a local file, the same way MusicPlayer.play reads [MusicMessage.data]: a plain
 * path (a leading "/" that is not "//", at most 2048 characters) is used as is when the file exists;
 * anything else that is not a URL is base64 audio, decoded into a "garrotec_music_" temp file in
 * cacheDir (the holder of the file deletes it). A URL, blank data or bad base64 gives null.
 */
fun MusicMessage.audioFile(context: Context): File? {
    val source = data
    if (source.isBlank() || source.startsWith("http://") || source.startsWith("https://")) return null
    if (source.startsWith("/") && !source.startsWith("//") && source.length <= 2048) {
        return File(source).takeIf { it.isFile }
    }
    val bytes = runCatching { Base64.decode(source, Base64.DEFAULT) }.getOrNull() ?: return null
    if (bytes.isEmpty()) return null
    val temp = File.createTempFile("garrotec_music_", ".$ext", context.cacheDir)
    temp.writeBytes(bytes)
    return temp
}
