package app.emoji

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import org.json.JSONException
import org.json.JSONObject

internal object FxStore {
    @JvmField
    val states: SnapshotStateMap<Any, Any> = mutableStateMapOf()

    @JvmField
    internal val lastKind: MutableState<String> = mutableStateOf("")
    @JvmField
    internal val counter: MutableIntState = mutableIntStateOf(0)

    /** JSON действия эффекта; вид обрезается до 16 символов. */
    @JvmStatic
    @Throws(JSONException::class)
    internal fun buildActionJson(kind: String): String {
        // Only the kind is limited to 16 characters; "garrotec_fx" is always "act". An empty kind
        // gives an empty "k".
        val o = JSONObject()
            .put("garrotec_fx", "act")
            .put("k", kind.take(16))
        return o.toString()
    }
}
