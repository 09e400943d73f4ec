package keyboard.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import keyboard.EditAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import app.ui.compose.restartable
import androidx.compose.ui.unit.dp

/** The panels the keyboard's top strip opens in place of the keys. */
object KeyboardPanels {

    /**
     * The panel of [mode]; [onClose] returns to the keys, [onClipboard] opens the clipboard panel.
     */
    @Composable
    @JvmStatic
    fun keyboardPanelContent(mode: InputMode, controller: KeyboardController, onClose: () -> Unit, onClipboard: () -> Unit) = currentComposer.restartable(-1937462431, pelvivel.ComposeSlotLambda(mode, controller, onClose, onClipboard, 0, 4) as (Composer, Int) -> Unit) {
        when (mode) {
            InputMode.CLIPBOARD -> clipboardPanel(controller, onClose)
            InputMode.FORMAT -> formatPanel(controller)
            InputMode.GUIDE -> guidePanel(controller)
            InputMode.TOOLS -> toolsPanel(controller, onClose, onClipboard)
            else -> {}
        }
    }

    /** The recent clips as cards; a tap pastes one and closes the panel, a long tap removes it. */
    @OptIn(ExperimentalLayoutApi::class, ExperimentalFoundationApi::class)
    @Composable
    @JvmStatic
    fun clipboardPanel(controller: KeyboardController, onPaste: () -> Unit) = currentComposer.restartable(1402917705, pelvivel.ComposableDispatcher(controller, onPaste, 0, 19) as (Composer, Int) -> Unit) {
        val content = ClipboardPanelContent(controller, onPaste)
        FlowRow(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) { content(this) }
    }
    /**
     * A button of the keyboard's panels: its [label] on a key-coloured pill, filled with the accent
     * gradient while [selected]; greyed and inert while not [enabled].
     */
    @JvmStatic
    @Composable
    fun panelButton(
        label: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        selected: Boolean = false,
        onClick: () -> Unit,
    ) {
        val shape = RoundedCornerShape(12.dp)
        val fill = if (selected) {
            Brush.linearGradient(listOf(KeyboardColors.gradientStart.copy(alpha = 0.55f), KeyboardColors.gradientEnd.copy(alpha = 0.55f)))
        } else {
            SolidColor(KeyboardColors.specialKey)
        }
        Box(
            modifier = modifier
                .clip(shape)
                .background(fill)
                .border(1.dp, if (selected) KeyboardColors.accent.copy(alpha = 0.5f) else KeyboardColors.keyBorder, shape)
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                label,
                color = if (enabled) KeyboardColors.text else KeyboardColors.textDim,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                maxLines = 1,
            )
        }
    }

    /**
     * The text tools as tiles (title over a one-line hint); a tap applies the tool to the selection,
     * or to the whole text when nothing is selected.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic
    @Composable
    fun formatPanel(controller: KeyboardController) {
        FlowRow(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            EditAction.entries.forEach { tool ->
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(KeyboardColors.specialKey)
                        .border(1.dp, KeyboardColors.keyBorder, RoundedCornerShape(12.dp))
                        .clickable { controller.applyTool(tool) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                ) {
                    Text(tool.title, color = KeyboardColors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text(tool.subtitle, color = KeyboardColors.textDim, fontSize = 11.sp)
                }
            }
        }
    }

    /** The text tools (ToolItemsContent) side by side; a tap applies one and then [onClose] returns to the keys ([onClipboard], the way to the clipboard panel, no tool takes). */
    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic
    @Composable
    fun toolsPanel(controller: KeyboardController, onClose: () -> Unit, onClipboard: () -> Unit) = toolsPanel(controller, onClose)

    /** [toolsPanel] without the clipboard callback, which none of the text tools uses. */
    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic
    @Composable
    fun toolsPanel(controller: KeyboardController, onClose: () -> Unit) {
        val content = ToolItemsContent(controller, onClose)
        FlowRow(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) { content(this) }
    }

    /**
     * How the keyboard's two-finger gestures work: each row shows the gesture's mark, what to do and
     * what it does (the same gestures and names PointerGestureHandler recognises).
     */
    @JvmStatic
    @Composable
    fun guidePanel(controller: KeyboardController) {
        val rows = listOf(
            Triple("⌄", "Два пальца влево", "Спрятать клавиатуру"),
            Triple("🎙", "Два пальца вправо", "Голосовое"),
            Triple("📷", "Два пальца вверх", "Медиапанель"),
            Triple("📋", "Два пальца вниз", "Буфер обмена"),
            Triple("↕", "Свести или развести пальцы", "Рост клавиатуры: сейчас ${(controller.prefs.heightScale.value * 100).toInt()}%, от 80 до 130%"),
        )
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Жесты", color = KeyboardColors.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            rows.forEach { (mark, gesture, action) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(mark, fontSize = 20.sp, color = KeyboardColors.text, modifier = Modifier.width(32.dp))
                    Column {
                        Text(action, color = KeyboardColors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text(gesture, color = KeyboardColors.textDim, fontSize = 12.sp)
                    }
                }
            }
            Text(
                "Ведите пальцы, пока кольцо не заполнится, и отпустите; отпустите раньше — жест отменится.",
                color = KeyboardColors.textDim,
                fontSize = 12.sp,
            )
        }
    }

    /**
     * A setting's row: its [text] and a switch at [enabled]; a flip hands the new value to [onChange]. Its restart
     * lambda is TextContentFunction kind 0. (Only the arguments are known: the look is a guess.)
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun settingRow(changed: Int, composer: androidx.compose.runtime.Composer, text: String, onChange: Function1<*, *>, enabled: Boolean) =
        composer.restartable(-1874520931, TextContentFunction(text, enabled, onChange, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(text, color = KeyboardColors.text, fontSize = 14.sp, modifier = Modifier.weight(1f))
                androidx.compose.material3.Switch(enabled, onChange as (Boolean) -> Unit)
            }
        }
}
