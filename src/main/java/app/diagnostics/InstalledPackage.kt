/*
 * Plain record of one installed package's id, content bytes, publisher fields and flags.
 */
package app.diagnostics

data class InstalledPackage(
    val id: String,
    val bytes: ByteArray?,
    @JvmField val builtin: Boolean,
    val recordedPublisher: String?,
    val bundledPublisher: String?,
    val securityHighWater: Long,
    val quarantined: String?,
)
