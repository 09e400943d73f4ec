package lios

import android.os.Bundle

/** Writes [payload] into a message bundle: as "path" for kind 0, else as "text" cut to 500 chars. */
class BundleWriter(private val payload: String, private val kind: Int) : (Bundle) -> Unit {
	/**
	 * Only kind 0 writes the full payload; every other kind is truncated to 500 chars.
	 */
	override fun invoke(b: Bundle) { when (kind) { 0 -> { b.putString("path", payload) }
	    else -> b.putString("text", payload.take(500)) } }
}
