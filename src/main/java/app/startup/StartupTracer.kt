package app.startup

import android.util.Log

/** The startup tracer that BackgroundSyncTask reports to: it logs the background step's mark. */
object StartupTracer {
    @JvmStatic
    fun ColorUtils2() {
        Log.d("StartupTracer", "background sync")
    }
}
