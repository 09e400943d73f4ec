package store

import lios.AppCapability

/** Одно приложение в каталоге: всё, что нужно знать до скачивания пакета. */
data class StoreEntry(
    val id: String,
    val name: String,
    val version: String,
    val securityVersion: Long,
    val icon: String,
    val description: String,
    val publisher: String,
    val developer: String,
    val sha256: String,
    val size: Long,
    val file: String,
    val permissions: List<String>,
    val networkHosts: List<String>,
    val minLios: String,
    val builtin: Boolean,
    val category: String,
    val changelog: String,
) {
    /** The package name the store's install plans are keyed by: the app id. */
    val pkg: String get() = id

    /** Whether the entry's publisher is one of the keys this build trusts. */
    val verified: Boolean get() = publisher in lios.PackageKeys.trusted
}
