/*
 * Carries a package name and label with eight boolean flags as one immutable value.
 */
package app.attachment

data class App(
    val pkg: String,
    val label: String,
    val system: Boolean,
    val launchable: Boolean,
    val accessibility: Boolean,
    val notificationListener: Boolean,
    val deviceAdmin: Boolean,
    val screenContent: Boolean,
    val gestures: Boolean,
)
