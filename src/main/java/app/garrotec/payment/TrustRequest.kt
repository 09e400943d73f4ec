/*
 * Holds one trust request as fetched. It counts as pending only when its status is exactly
 * "pending".
 */
package app.garrotec.payment

data class TrustRequest(
    val id: Long,
    val kind: String,
    val subjectId: String,
    val level: String,
    val status: String,
    val reason: String,
    val markNumber: String,
    val createdAt: Double,
) {
    val isPending: Boolean get() = status == "pending"
}
