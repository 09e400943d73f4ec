package app.ui.compose

import android.content.Context
import android.provider.Settings

/**
 * The special access that LifecycleCallbackObserver (kind 0) re-reads on every resume, since the
 * user grants it in a system screen outside the app. (Guessed: nothing shows which access it is;
 * the overlay permission is the one the app's other resume checks read into a Boolean? state.)
 */
object AccessChecks {
    /** Whether the app may draw over other apps. */
    @JvmStatic
    fun isAllowed(context: Context): Boolean = Settings.canDrawOverlays(context)
}
