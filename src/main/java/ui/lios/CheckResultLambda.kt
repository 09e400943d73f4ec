/*
 * True when a checkpoint loads for the session's app id; any thrown failure gives false.
 */
package ui.lios

import lios.AppSession
import lios.LiosRuntime

class CheckResultLambda(private val session: AppSession) {
    fun check(): Boolean = runCatching {
        LiosRuntime.instance.loadCheckpoint(session.appId) != null
    }.getOrDefault(false)
}
