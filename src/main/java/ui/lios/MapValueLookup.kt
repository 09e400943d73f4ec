package ui.lios

import app.devicekeys.AgreeEpoch

class MapValueLookup(
    private val map: Map<String, Any?>,
    private val mode: Int,
) : Function1<String, Any> {
    override fun invoke(id: String): Any {
        when (mode) {
            0 -> {
                // A non-String value makes the cast throw.
                return (map[id] as String?) ?: ""
            }

            1 -> {
                return (map[id] as String?) ?: ""
            }

            else -> {
                return (map[id] as AgreeEpoch?)?.epoch ?: 0
            }
        }
    }
}
