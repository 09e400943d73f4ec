package app.attachment

/**
 * One threat of a device scan: an [id] ("adb", "root", or "<kind key>:<package>"), its level and
 * user-facing text, the package it concerns with its [subjectLabel], the settings [action] that
 * fixes it, and the channel [kind] it opens.
 */
data class Threat(
    val id: String,
    override val level: ThreatLevel,
    override val title: String,
    val detail: String,
    val subjectLabel: String? = null,
    val action: String? = null,
    val kind: ChannelType? = null,
    val pkg: String? = null,
) : AppEntry {
    override val type: ChannelType? get() = kind
    override val packageName: String? get() = pkg
    override val description: String get() = detail
}
