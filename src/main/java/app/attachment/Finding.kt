/*
 * Describes one detected issue: its kind, severity, package and display text.
 */
package app.attachment

data class Finding(
    val kind: ChannelType,
    val severity: Severity,
    val pkg: String,
    val label: String,
    val title: String,
    val detail: String,
)
