package app.call.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands a "tel:" link from a message to the system dialer; the call itself is placed by the user there.
 */
class CallIntentActions(private val context: Context) {
    fun dial(link: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
