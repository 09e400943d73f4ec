package store

import lios.AppCapability

/** Установленное приложение: версия, издатель и выданные полномочия. */
data class InstalledApp(
    val id: String,
    val version: String,
    val securityVersion: Long,
    val publisher: String,
    val permissions: Set<AppCapability>,
    val builtin: Boolean,
)
