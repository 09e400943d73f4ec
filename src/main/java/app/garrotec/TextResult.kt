/*
 * Decrypted text outcome, flagging whether the sender was revoked.
 */
package app.garrotec

import app.util.DecryptResult

data class TextResult(val text: String, val senderRevoked: Boolean) : DecryptResult() {
    override fun toString(): String = "Text(text=$text, senderRevoked=$senderRevoked)"
}
