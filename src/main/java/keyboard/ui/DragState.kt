package keyboard.ui

/**
 * A drag of the keyboard in progress, held by [KeyboardController.dragState]; null when no drag
 * runs. No code reads a member of it yet.
 */
class DragState
