/*
 * Forwards share intents to MainActivity. For SEND or SEND_MULTIPLE it copies the action, type,
 * extras and clip data into a new intent and starts it, then always finishes without an animation.
 */
package su.garrotec.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import su.garrotec.MainActivity

class ShareReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val incoming = intent
        if (incoming != null &&
            (incoming.action == Intent.ACTION_SEND || incoming.action == Intent.ACTION_SEND_MULTIPLE)
        ) {
            val target = Intent(this, MainActivity::class.java).apply {
                action = incoming.action
                type = incoming.type
                incoming.extras?.let { putExtras(it) }
                clipData = incoming.clipData
                // The read-URI grant carries access to shared content URIs over to MainActivity;
                // any failure to start is swallowed.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            try {
                startActivity(target)
            } catch (e: Throwable) {
            }
        }

        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }
}
