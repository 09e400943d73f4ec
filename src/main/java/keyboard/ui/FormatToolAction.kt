package keyboard.ui

/**
 * A click that hands an empty string to [callback]: the "Все" category capsule clears the channel
 * filter (kind 9), the emoji picker's "Снять реакцию" clears the reaction (kind 12), and the "Мои"
 * sticker-pack chip clears the pack choice, blank meaning the user's own stickers (kind 13).
 */
class FormatToolAction(private val callback: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        (callback as (String) -> Any?).invoke("")
    }
}
