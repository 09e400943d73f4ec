/*
 * Stores a timed scan summary and decides whether it may still be used or shared.
 */
package app.attachment

import kotlin.time.Duration.Companion.minutes

data class DeviceRiskReport(
    val checkedAtMs: Long,
    val complete: Boolean,
    val kinds: Set<ChannelType>,
    val apps: List<RiskApp> = emptyList(),
    val shared: Boolean = true,
    val unavailable: Boolean = false,
) {
    /**
     * Apps are kept only when kinds are, capped at eight; shared mirrors includeKinds, so
     * trimmed(false, true) empties both kinds and apps.
     */
    fun trimmed(includeKinds: Boolean, includeApps: Boolean) = copy(
        kinds = if (includeKinds) kinds else emptySet(),
        apps = if (includeKinds && includeApps) apps.take(8) else emptyList(),
        shared = includeKinds,
    )

    // Valid when at most 2 minutes ahead of nowMs and at most 15 minutes old.
    fun isCurrentAt(nowMs: Long): Boolean =
        !unavailable && checkedAtMs > 0L &&
            checkedAtMs <= nowMs + 2.minutes.inWholeMilliseconds &&
            nowMs - checkedAtMs <= 15.minutes.inWholeMilliseconds
}
