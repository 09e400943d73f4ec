/*
 * Stops the work identified by mToken along one of two paths, both of which end in g_2.d with
 * mReason. The foreground path always calls mProcessor.b. The other path calls it only when
 * mProcessor.f lacks the id and mProcessor.h lists this exact token. Lookups hold the lock
 * mProcessor.k, and g_2.d runs after the lock is released.
 */
package app.work

import f2.s_2
import g2.g_2
import g2.l_2
import g2.t_2

/**
 * Runnable that stops work.
 */
class StopWorkRunnable(
    private val mProcessor: g_2, private val mToken: l_2, private val mStopInForeground: Boolean,
    private val mReason: Int
) : Runnable {

    override fun run() {
        if (mStopInForeground) {
            val mId = mToken.a.a
            val foreground = synchronized(mProcessor.k) {
                mProcessor.b(mId)
            }
            g_2.d(foreground, mReason)
        } else {
            val mId = mToken.a.a
            var shouldStop = false
            var running: t_2? = null
            synchronized(mProcessor.k) {
                if (mProcessor.f[mId] != null) {
                    // Work present in f is not stopped here.
                    s_2.a()
                } else {
                    val tokens = mProcessor.h[mId]
                    if (tokens != null && tokens.contains(mToken)) {
                        // We call stopWork only if this token corresponds to the current work.
                        running = mProcessor.b(mId)
                        shouldStop = true
                    }
                }
            }
            // shouldStop tells "no call" apart from a b call that returned null.
            if (shouldStop) {
                g_2.d(running, mReason)
            }
        }
        // Runs after either branch, whether or not anything was stopped.
        s_2.a()
        s_2.b(TAG)
    }

    companion object {

        private const val TAG = "StopWorkRunnable"
    }
}
