/*
 * Serializes work on a named lock file. Threads of this process share one ReentrantLock per
 * absolute path, and acquire can also take an OS lock on the .lck file to guard against other
 * processes. Each acquire must be matched by a release on the same thread.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ProcessFileLock(name: String, lockDir: File, val shared: Boolean) {

    companion object {

        /** Shared per-file [Lock] registry, keyed by absolute path. */
        val locksByPath = HashMap<String, Lock>()
    }

    val lockFile: File = File(lockDir, "$name.lck")
    val threadLock: Lock

    var channel: FileChannel? = null

    init {
        val cacheKey = lockFile.absolutePath
        threadLock = synchronized(locksByPath) {
            locksByPath.getOrPut(cacheKey) { ReentrantLock() }
        }
    }

    fun acquire(acquireFileLock: Boolean) {
        threadLock.lock()
        if (acquireFileLock) {
            try {
                lockFile.also { it.parentFile?.mkdirs() }
                val fos = FileOutputStream(lockFile)
                try {
                    fos.channel.lock()
                } catch (e: IOException) {
                    fos.close()
                    throw e
                }
                channel = fos.channel
            } catch (_: IOException) {
                channel = null
            }
        }
    }

    fun release() {
        try {
            // Closing the channel drops the file lock, and the thread lock is unlocked even if
            // close fails.
            channel?.close()
        } catch (_: IOException) {
        }
        threadLock.unlock()
    }

}
