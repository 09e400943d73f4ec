package app.attachment

/** The device-risk sharing choice, as the device check dialog names it: [Choice]. */
typealias ShareSettings = Choice

/** Whether friends are warned of the device's risks ([Choice.enabled]). */
val Choice.on: Boolean get() = enabled

/** Whether the warning names the apps found ([Choice.names]). */
val Choice.shareAppNames: Boolean get() = names
