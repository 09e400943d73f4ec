/*
 * Shows a short toast after a send to a friend: the friend's username on success and a failure
 * text otherwise. Each call makes a new toast.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import su.garrotec.viewmodel.Friend

internal class FriendMessageToast(
    private val context: Context,
    private val success: Boolean,
    private val friend: Friend
) {
    fun showOrHide() {
        Toast.makeText(
            context,
            if (success) "Отправлено: ${friend.username}" else "Не удалось отправить",
            Toast.LENGTH_SHORT
        ).show()
    }
}
