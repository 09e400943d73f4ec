/*
 * Passes the stored byte array to the stored callback when invoked.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope

class ByteCallbackInvoker(private val callback: (ByteArray) -> Unit, private val bytes: ByteArray) {
  fun invoke(s: CoroutineScope) {
    callback(bytes)
  }
}
