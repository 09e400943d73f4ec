package lios

/**
 * A device screen class. A package may ship a UI per class (ui/mobile.lui for phones, ...), and a
 * block may be limited to some classes; [key] is the name used in packages and in the cell's "form".
 */
enum class BlockFilter(val key: String) {
    PHONE("phone"),
    TABLET("tablet"),
    DESKTOP("desktop"),
    ;

    companion object {
        val all: List<BlockFilter> = entries
    }
}
