/*
 * Decides whether the current process is the default one. It compares the current process name
 * with the configured default name, or with the application's own process name when none is
 * configured. getProcessName tries up to three ways of getting the name and returns null when all
 * of them fail.
 */
package app.work

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import androidx.work.Logger
import androidx.work.WorkManager

internal object ProcessUtils {

    init {
        Logger.tagWithPrefix("ProcessUtils")
    }

    fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
        val processName = getProcessName(context)
        val configuredName = configuration.defaultProcessName
        // A null name never equals either candidate, so a process that cannot be identified counts
        // as non-default.
        val isDefault = if (!configuredName.isNullOrEmpty()) {
            processName == configuredName
        } else {
            processName == context.applicationInfo.processName
        }
        return isDefault
    }

    @Suppress("PrivateApi", "DiscouragedPrivateApi")
    private fun getProcessName(context: Context): String? {
        // From API 28 the public Application.getProcessName() is used; older versions try
        // reflection first and then the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName()
        } else {
            // Try the private method hack.
            try {
                val clazz = Class.forName("android.app.ActivityThread", false, WorkManager::class.java.classLoader)
                val method = clazz.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                // A null result throws at !!, and the catch below sends it to the same fallback as
                // a non-String result.
                val processName = method.invoke(null)!!
                if (processName is String) {
                    return processName
                }
            } catch (throwable: Throwable) {
                Logger.get()
            }

            // Fallback: looping running processes.
            val pid = android.os.Process.myPid()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            if (runningAppProcesses != null) {
                for (process in runningAppProcesses) {
                    // Matching on the pid picks this process out of everything the ActivityManager
                    // lists.
                    if (process.pid == pid) {
                        return process.processName
                    }
                }
            }

            // There's no meaningful way to retrieve the process name; give up.
        }
        return null
    }

}
