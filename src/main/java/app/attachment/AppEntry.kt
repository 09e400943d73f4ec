package app.attachment

/**
 * One entry of a device check as the check's screens show it: the channel [type] it opens, the
 * package it concerns, its level and user-facing text. A scan's [Threat]s are such entries.
 */
interface AppEntry {
    val type: ChannelType?
    val packageName: String?
    val level: ThreatLevel
    val title: String
    val description: String
}
