/*
 * Coroutine body that passes the avatar bytes to the view model's addMyAvatar, or shows a short
 * toast instead when the bytes are null.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class AvatarUploadCoroutine(private val avatarBytes: ByteArray?, private val context: Context, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null bytes never reach the view model; the user only sees the toast.
        if (this.avatarBytes == null) {
            Toast.makeText(this.context, "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u0444\u043e\u0442\u043e", Toast.LENGTH_SHORT).show()
        } else {
            this.viewModel.addMyAvatar(this.avatarBytes)
        }
    }
}
