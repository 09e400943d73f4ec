package keyboard.ui

// A detected gesture with its progress and label. Complete when progress ≥ 1.
data class Gesture(
  val kind:     GestureKind,
  val progress: Float,
  val label:    String,
) {
  /**
   * Progress above 1 still counts as complete; anything below 1, including negative, does not.
   */
  val isComplete: Boolean get() = progress >= 1f
}
