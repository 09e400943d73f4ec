package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The screens' main action buttons. */
object ActionButton {
    /** A main action with a leading [icon]: the app's gradient button. */
    @Composable
    fun iconButton(text: String, modifier: Modifier = Modifier, icon: ImageVector? = null, onClick: () -> Unit) =
        GradientButton(text, modifier, icon = icon, onClick = onClick)

    /** The close button of a full-screen dialog: a cross in the top end corner. */
    @Composable
    operator fun invoke(onClick: () -> Unit) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), contentAlignment = Alignment.TopEnd) {
            IconButton(onClick = onClick) {
                Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
            }
        }
    }

    /**
     * A compact action of a channel card (Open, Download): an outlined button filled with the
     * channel's accent, whose content is ChannelFileButtonContent ([icon] and [text]).
     */
    @Composable
    operator fun invoke(text: String, icon: ImageVector, palette: AppTheme.ChannelPalette, onClick: () -> Unit) {
        androidx.compose.material3.OutlinedButton(
            onClick = onClick,
            modifier = Modifier.height(36.dp),
            colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(containerColor = palette.accent),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp),
        ) { ChannelFileButtonContent(palette, icon, text) }
    }
}
