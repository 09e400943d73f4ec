package gesture

/**
 * The mapping of gestures to actions.
 *
 * @property directions  Actions for direction swipes.
 * @property lShape      Action for the L-shape (null = disabled).
 * @property circle      Action for the circle (null = disabled).
 * @property twoFingersUp  Action for the two-fingers-up swipe (null = disabled).
 */
data class GestureMap(
    val directions: Map<GestureDirection, ChatAction>,
    val lShape: ChatAction? = ChatAction.MEDIA_TRAY,
    val circle: ChatAction? = ChatAction.RADIAL_MENU,
    val twoFingersUp: ChatAction? = ChatAction.LIVE_MODE,
) {
    /**
     * Both presets set every shape slot explicitly, so they never pick up the constructor
     * defaults; with the constructor defaults, two-fingers-up would map to live mode. A direction
     * missing from the map resolves to no action, so down-left and down-right never fire under
     * DEFAULT.
     */
    companion object {
        /**
         * The defaults: rise = send, rise-left = silent,
         * rise-right = send with effect, right = send-and-pin, down =
         * save draft, left = cancel; L-shape = media tray, circle =
         * radial menu, two-fingers-up disabled.
         */
        val DEFAULT = GestureMap(
            directions = mapOf(
                GestureDirection.UP to ChatAction.SEND,
                GestureDirection.UP_LEFT to ChatAction.SILENT_SEND,
                GestureDirection.UP_RIGHT to ChatAction.SEND_WITH_EFFECT,
                GestureDirection.RIGHT to ChatAction.SEND_AND_PIN,
                GestureDirection.DOWN to ChatAction.SAVE_DRAFT,
                GestureDirection.LEFT to ChatAction.CANCEL,
            ),
            lShape = ChatAction.MEDIA_TRAY,
            circle = ChatAction.RADIAL_MENU,
            twoFingersUp = null,
        )

        /** A map with no direction or shape gestures; only two-fingers-up is mapped. */
        val EMPTY = GestureMap(
            directions = emptyMap(),
            lShape = null,
            circle = null,
            twoFingersUp = ChatAction.LIVE_MODE,
        )
    }
}
