/*
 * Returns the result of LiosRuntime.loadInstalledApps, typed as Any.
 */
package ui.lios

import lios.LiosRuntime

suspend fun producerCoroutine(): Any {
    val result = LiosRuntime.loadInstalledApps()
    return result
}
