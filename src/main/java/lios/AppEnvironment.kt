package lios

import android.app.Application
import android.os.Message

/**
 * The host side of the Lios platform in the main process: the application, and the listeners that
 * receive what sandboxed apps hand to the host (chat invites, relayed network envelopes, and
 * messages from the cell processes). GarrotecApplication sets them at startup.
 */
object AppEnvironment {
    @Volatile
    var application: Application? = null
        private set

    @Volatile
    var inviteListener: ((LiosInvite) -> Unit)? = null

    @Volatile
    var relayListener: ((NetEnvelope) -> Unit)? = null

    @Volatile
    var cellListener: ((Message) -> Unit)? = null

    fun init(app: Application) {
        application = app
    }
}
