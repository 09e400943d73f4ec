package media

import android.content.Context

/** Process-wide application context, set first thing in GarrotecApplication.onCreate. */
object AppConstants {
    @Volatile
    var appContext: Context? = null
}
