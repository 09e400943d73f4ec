/*
 * Supplies wall-clock milliseconds as a function value, InviteStore's default clock.
 */
package app.invite2

public object CurrentTimeMillis : Function0<Long> {
    override fun invoke(): Long = System.currentTimeMillis()
}
