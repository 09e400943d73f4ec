package app.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A remembered click handler over three captured values; [kind] picks what the click does.
 * - 11: a dropdown option: [first] becomes the selection held in [second], and the menu open flag
 *   in [third] is cleared.
 * - 19: the mesh "Разрешения" tile: [first] is the view model, [second] the context, [third] the
 *   permission dialog flag. The mesh status is read again; missing permissions open the dialog,
 *   otherwise the app's permission settings are opened.
 */
@Suppress("UNCHECKED_CAST")
class ActionCallback5(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            11 -> {
                (second as MutableState<Any?>).value = first
                (third as MutableState<Boolean>).value = false
            }
            19 -> {
                val viewModel = first as GarrotecViewModel
                val context = second as Context
                viewModel.refreshMeshStatus()
                if (viewModel.meshMissingPermissions.isNotEmpty()) {
                    (third as MutableState<Boolean>).value = true
                } else {
                    runCatching {
                        context.startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
            else -> throw IllegalArgumentException("ActionCallback5: unknown kind $kind")
        }
    }
}
