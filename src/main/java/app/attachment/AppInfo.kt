package app.attachment

/** One installed package as the threat scan sees it: its label and the watched rights it holds. */
data class AppInfo(
    val pkg: String,
    val label: String,
    val isSystem: Boolean,
    val launchable: Boolean,
    val accessibility: Boolean,
    val notificationListener: Boolean,
    val deviceAdmin: Boolean,
    val screenContent: Boolean,
    val gestures: Boolean,
)
