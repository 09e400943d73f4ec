/*
 * Waits 320 ms, then acts only if the touch is still an unconsumed tap on a key with alternates.
 * It turns the gesture into ALTERNATES, gives long-press haptics and publishes an AltPopup with
 * case-adjusted alternates in equal-width cells.
 */
package keyboard.ui

import android.view.HapticFeedbackConstants
import kotlinx.coroutines.delay

/** Показывает popup альтернатив после паузы на блоке. */
internal class ShowAlternatesAction(private val touch: GestureTracker, private val owner: KeyboardController) {
    suspend fun run() {
        delay(320)
        if (touch.gestureKind != GestureType.TAP || touch.consumed) return
        val n = owner.candidates.getOrNull(touch.keyIndex) ?: return
        val alts = n.key.alternates.map { owner.applyCase(it) }
        if (alts.isEmpty()) return
        touch.gestureKind = GestureType.ALTERNATES
        owner.performHaptic(HapticFeedbackConstants.LONG_PRESS)
        // Each cell is at least 30 density-scaled units wide.
        val cellWidth = (n.right - n.left).coerceAtLeast(30f * owner.density)
        val totalWidth = cellWidth * alts.size
        // Первую ячейку центрируем под блоком, но в допустимых границах.
        val x = (n.centerX() - cellWidth / 2f).coerceAtMost(owner.keyboardWidth - totalWidth).coerceAtLeast(0f)
        owner.lastKeyInfo.value = AltPopup(touch.keyIndex, alts, x, cellWidth, 0)
    }
}
