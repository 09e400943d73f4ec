package app.device.trust

import android.os.Bundle

/** Fills a cell's reply with a bare status code (10: the package could not be read, 11: the session is up). */
class CodeMessage(val code: Int) : (Bundle) -> Unit {
    override fun invoke(b: Bundle) {
        b.putInt("code", code)
    }
}
