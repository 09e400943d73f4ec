/*
 * A suspending function whose only work is calling StartupTracer.ColorUtils2.
 */
package app.ui.compose

import app.startup.StartupTracer

suspend fun BackgroundSyncTask() {
	StartupTracer.ColorUtils2()
}
