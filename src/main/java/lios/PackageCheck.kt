package lios

/** The steps of a package check and the package when every step passed (else null). */
data class PackageCheck(val steps: List<Step>, val bundle: BundleFiles?)
