package app.camera2

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import android.Manifest
import android.os.Build

/**
 * Click actions of the media sheet and the photo editor; [kind] picks the branch. 0 and 1 pick the
 * editor's crop ratio or adjust option [value] into [target]; 2 is the media sheet's permission
 * card: it asks for media access through the launcher [value] (the system picker build, "play",
 * opens the gallery [target] instead).
 */
class BulletItem(private val kind: Int, private val value: Any?, private val target: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0, 1 -> (target as MutableState<Any?>).value = value
            else -> if ("site" == "play") (target as () -> Unit)() else
                (value as ActivityResultLauncher<Array<String>>).launch(
                    // From API 33 storage access is split into per-type media permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
        }
    }
}
