/*
 * Supplies the current wall-clock time in milliseconds when invoked.
 */
package ai

object Clock : (() -> Long) {
    override fun invoke(): Long = System.currentTimeMillis()
}
