package app.ui.compose

import android.content.Context
import android.media.RingtoneManager

/**
 * The alarm the server can sound on this client: the device's alarm tone (its notification tone
 * when it has none), played once.
 */
fun Context.playFlyToTheSkyClientAlarm() {
    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        ?: return
    RingtoneManager.getRingtone(this, uri)?.play()
}
