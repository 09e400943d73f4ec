/*
 * Holds a manifest's revision, frame list, signer and signature.
 */
package app.sorting

data class Manifest(
    val revision: Int,
    val frames: List<Frame>,
    val signer: String,
    val signature: String
)
