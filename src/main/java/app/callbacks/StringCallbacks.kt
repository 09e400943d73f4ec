package app.callbacks

import android.media.MediaMetadataRetriever

/**
 * A callback bound to one string; kind picks what it does with its argument. Kind 19 points a
 * MediaMetadataRetriever at the local file a "FILE:" reference names.
 */
class StringCallbacks(val value: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        19 -> {
            (arg as MediaMetadataRetriever).setDataSource(value.removePrefix("FILE:"))
            Unit
        }
        else -> error("StringCallbacks: unknown kind $kind")
    }
}
