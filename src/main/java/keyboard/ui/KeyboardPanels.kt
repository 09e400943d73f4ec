package keyboard.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The panels the keyboard's top strip opens in place of the keys. */
object KeyboardPanels {

    /**
     * The panel of [mode]; [onClose] returns to the keys, [onClipboard] opens the clipboard panel.
     * Only the clipboard panel is written so far: the tools, format and guide panels
     * (toolsPanel, formatPanel, guidePanel) exist nowhere yet.
     */
    @Composable
    fun keyboardPanelContent(mode: InputMode, controller: KeyboardController, onClose: () -> Unit, onClipboard: () -> Unit) {
        when (mode) {
            InputMode.CLIPBOARD -> clipboardPanel(controller, onClose)
            else -> {}
        }
    }

    /** The recent clips as cards; a tap pastes one and closes the panel, a long tap removes it. */
    @OptIn(ExperimentalLayoutApi::class, ExperimentalFoundationApi::class)
    @Composable
    fun clipboardPanel(controller: KeyboardController, onPaste: () -> Unit) {
        val content = ClipboardPanelContent(controller, onPaste)
        FlowRow(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) { content(this) }
    }
}
