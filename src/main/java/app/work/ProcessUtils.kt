package app.work

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import f2.E_2
import f2.b_2
import f2.s_2
import app.work.a_2

internal object ProcessUtils {

    init {
        s_2.b("ProcessUtils")
    }

    fun isDefaultProcess(context: Context, configuration: b_2): Boolean {
        val processName = getProcessName(context)
        // A null process name never equals the application's process name, so an unknown process
        // counts as non-default.
        val isDefault = processName == context.applicationInfo.processName
        return isDefault
    }

    @Suppress("PrivateApi", "DiscouragedPrivateApi")
    private fun getProcessName(context: Context): String? {
        // From API 28 the process name comes from a_2.a.a(), and neither fallback below runs.
        if (Build.VERSION.SDK_INT >= 28) {
            return a_2.a.a()
        } else {
            // Try the private method hack.
            try {
                // Loaded without initialization through E_2's class loader; any reflection failure
                // falls through to the running-process scan.
                val clazz = Class.forName("android.app.ActivityThread", false, E_2::class.java.classLoader)
                val method = clazz.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                // The result is returned only if it is a String.
                val processName = method.invoke(null)!!
                if (processName is String) {
                    return processName
                }
            } catch (throwable: Throwable) {
                s_2.a()
            }

            // Fallback: looping running processes.
            val pid = android.os.Process.myPid()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The list may be null; then, or when no entry has our pid, the result is null.
            val runningAppProcesses = activityManager.runningAppProcesses
            if (runningAppProcesses != null) {
                for (process in runningAppProcesses) {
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
