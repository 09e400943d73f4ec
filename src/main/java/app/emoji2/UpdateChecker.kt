/*
 * Decides whether a Store catalog entry may be installed or updated, and checks a downloaded
 * package against that entry. decideInstall refuses on the first failed check, in this order: OS
 * version, trusted security floor, publisher, version and then security version. verifyPackage
 * throws CatalogException on the first mismatch and returns the parsed bundle only when every
 * check passes.
 */
package app.emoji2

import lios.AppCapability
import lios.BundleFiles
import lios.LappVerifier
import lios.LiosVersion
import lios.PackageKeys
import store.CatalogException
import store.InstallPlan
import store.InstallState
import store.InstalledApp
import store.StoreEntry

// Сравнение версий, решение install/update/refuse и сверка пакета с каталогом Магазина.

fun compareVersions(a: String, b: String): Int {
    fun toList(s: String) = s.split('.').map { it.toIntOrNull() ?: 0 }
    val la = toList(a); val lb = toList(b)
    // Missing trailing parts count as 0, and so do non-numeric ones. So "1.2" equals "1.2.0", and
    // "1.10" is greater than "1.9" because parts are compared as integers.
    for (i in 0 until maxOf(la.size, lb.size)) {
        val d = la.getOrElse(i) { 0 }.compareTo(lb.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}

/**
 * Что Магазин сделает с приложением.
 */
fun decideInstall(entry: StoreEntry, installed: InstalledApp?, trustedSecurity: Long): InstallPlan {
    if (!LiosVersion.satisfies(entry.minLios)) {
        return InstallPlan(InstallState.REFUSED, entry, "нужна Garrotec Isolation OS ${entry.minLios} или новее")
    }
    // This check runs before installed is looked at, so the trusted floor also applies to fresh
    // installs.
    if (entry.securityVersion < trustedSecurity) {
        return InstallPlan(InstallState.REFUSED, entry,
            "версия безопасности ${entry.securityVersion} ниже уже бывшей $trustedSecurity — откат запрещён")
    }
    // Разрешения из каталога; неизвестные имена пропускаются.
    val requested = entry.permissions.mapNotNull { AppCapability.fromKey(it) }.toSet()

    if (installed == null) {
        return InstallPlan(InstallState.INSTALL, entry, added = requested)
    }
    if (installed.publisher != entry.publisher) {
        return InstallPlan(InstallState.REFUSED, entry,
            "другой издатель (${entry.publisher} вместо ${installed.publisher}) — это подмена, а не обновление")
    }
    val vc = compareVersions(entry.version, installed.version)
    if (vc < 0) {
        return InstallPlan(InstallState.REFUSED, entry,
            "в Магазине версия ${entry.version} старее установленной ${installed.version}")
    }
    // A same-version entry with a higher security version falls through to UPDATE.
    if (vc == 0 && entry.securityVersion <= installed.securityVersion) {
        return InstallPlan(InstallState.CURRENT, entry, "установлена последняя версия")
    }
    // A newer version whose security version is lower than the installed one is still refused.
    if (entry.securityVersion < installed.securityVersion) {
        return InstallPlan(InstallState.REFUSED, entry, "версия безопасности ниже установленной")
    }
    // Only newly requested capabilities are listed: requested {A, B} over installed {A} gives {B}.
    return InstallPlan(InstallState.UPDATE, entry, added = requested - installed.permissions)
}

/** Сверка установочного пакета с записью каталога Магазина. */
fun verifyPackage(entry: StoreEntry, bytes: ByteArray): BundleFiles {
    if (bytes.size.toLong() != entry.size) throw CatalogException("Размер пакета не тот, что в каталоге")
    val hash = LappVerifier.toHex(LappVerifier.sha256(bytes))
    if (hash != entry.sha256) throw CatalogException("sha256 пакета не тот, что в каталоге — пакет подменён")
    val pkg = LappVerifier.readPackage(bytes, PackageKeys.STRICT)
    val m = pkg.manifest
    if (m.id != entry.id) throw CatalogException("В пакете другое приложение: ${m.id}")
    if (m.version != entry.version) throw CatalogException("В пакете другая версия: ${m.version}")
    if (pkg.publisherFingerprint != entry.publisher) throw CatalogException("Пакет подписан не тем издателем")
    if (m.securityVersion != entry.securityVersion) throw CatalogException("Версия безопасности не та, что в каталоге")
    // The permissions are compared as sets, so their order and any duplicates do not matter.
    if (m.permissions.map { it.id }.toSet() != entry.permissions.toSet()) {
        throw CatalogException("Разрешения пакета не те, что показаны в Магазине")
    }
    return pkg
}
