package lios

import app.background.BackgroundConfig
import app.limits.ResourceLimits

/** Manifest of an app package. */
data class LappManifest(
    val id: String, val name: String, val version: String, val runtime: String,
    val description: String, val icon: String, val permissions: List<AppCapability>,
    val session: PermissionLevel, val memoryMb: Int, val storageKb: Int,
    val limits: ResourceLimits, val securityVersion: Long, val entry: String,
    val hosts: List<String> = emptyList(),
    val background: BackgroundConfig? = null,
) {
    // Other names the runtime's callers read these by.
    val versionCode: Long get() = securityVersion
    val securityLevel: Long get() = securityVersion
    val storageQuotaKb: Int get() = storageKb
    /** The capabilities the app declares, as the security center lists them. */
    val capabilities: List<AppCapability> get() = permissions

    companion object {
        /**
         * Ids start with a lowercase letter, then 2 to 63 of a-z, 0-9, underscore, dot or dash, so
         * 3 to 64 characters in all.
         */
        val ID_PATTERN = Regex("^[a-z][a-z0-9_.-]{2,63}$")
        /**
         * One to four dot-separated numeric parts of up to four digits each, e.g. 1.2.30.
         */
        val VERSION_PATTERN = Regex("^\\d{1,4}(\\.\\d{1,4}){0,3}$")
    }
}
