/*
 * Zero-argument function returning the current epoch time in milliseconds.
 */
package ai

object TimeMillisSupplierB : (() -> Long) {
    override fun invoke(): Long = System.currentTimeMillis()
}
