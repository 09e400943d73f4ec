/*
 * Failed decryption outcome, carrying only the text to show.
 */
package app.garrotec

import app.util.DecryptResult

data class FailedResult(val shown: String) : DecryptResult() {
    override fun toString(): String = "Failed(shown=$shown)"
}
