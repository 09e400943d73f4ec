package app.ui.compose

import android.content.Context
import android.content.Intent

/** Sharing from the public profile (PublicUserProfileContent's «Поделиться»). */
object Sessions {
    /** Offers [text] (the profile link) to the apps that take plain text. */
    fun shareText(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
