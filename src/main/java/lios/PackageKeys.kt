package lios

/**
 * Fingerprints (LappVerifier.fingerprint) of the publisher keys whose packages and store catalogs
 * count as signed by Garrotec. No such key is known to this source tree, so the set is empty: every
 * package is then checked as a third-party one.
 */
object PackageKeys {
    val trusted: Set<String> = emptySet()

    /** The keys a package downloaded from the store is checked against. */
    val STRICT: Set<String> get() = trusted
}
