/*
 * Wraps a handler lambda in a BackPressedHandler and registers it under the given key.
 */
package app.util

import app.task.BackKey
import app.task.BackPressedHandler
import app.task.TaskRunner

internal fun TaskRunner.addBackHandler(key: BackKey?, onBackPressed: BackPressedHandler.() -> Unit) {
    register(key, BackPressedHandler(onBackPressed))
}
