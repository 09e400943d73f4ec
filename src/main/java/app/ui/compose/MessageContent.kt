package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

abstract class MessageContent {
    companion object {
        @JvmStatic
        @Composable
        fun VideoMessageEdgeProgress(
            progress: Float,
            strokeWidth: Float,
            color: Color,
            alpha: Boolean
        ) {
            // Values outside 0..1 are clamped, so a progress of 1.3 draws a full ring and -0.2
            // draws none; clamping before remember also means any overshoot above 1 reuses the
            // same drawer.
            val clipped = progress.coerceIn(0f, 1f)
            // Keyed on every drawing input, so a new ProgressRingDrawer is built only when one of
            // them changes, not on each recomposition.
            val drawer = remember(strokeWidth, color, alpha, clipped) {
                ProgressRingDrawer(strokeWidth, color, alpha, clipped)
            }
            // The 2.dp inset keeps the ring inside the canvas bounds.
            Canvas(modifier = Modifier.fillMaxSize().padding(2.dp), onDraw = drawer)
        }
        @JvmStatic
        fun setIsExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsSelected(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmField
        val emojiGroups = listOf(
            listOf("❤️", "🧡", "💛", "💚", "💙", "💜", "🖤", "🤍"),
            listOf("😂", "😊", "😍", "🥰", "😘", "😎", "🤩", "🥳"),
            listOf("😮", "😢", "😭", "😡", "🤔", "🙄", "😴", "🤯"),
            listOf("😀", "😁", "😅", "😉", "😇", "🙂", "🫡", "🫶"),
            listOf("👍", "👎", "👏", "🙏", "🤝", "💪", "✌️", "👌"),
            listOf("🤞", "🤟", "🤙", "👀", "💋", "💅", "🙌", "👋"),
            listOf("🔥", "⚡", "✨", "⭐", "🎉", "🏆", "💯", "🚀"),
            listOf("☕", "🎧", "🎬", "📷", "🎮", "📌", "✅", "❌"),
            listOf("🌙", "☀️", "🌈", "❄️", "🍀", "🌊", "🎵", "🔒"),
            listOf("🎂", "🍕", "🍿", "🍓", "🍉", "🍔", "🥂", "🍾")
        )

        @JvmStatic
        fun getStateFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun setIsOpen(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}
