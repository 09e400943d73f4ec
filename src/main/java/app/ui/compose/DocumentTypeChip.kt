package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The type chip of a document ("PDF", "DOC", ...): [label] in the visual's second accent on a pill
 * tinted with it; the label is DocumentTypeChipText, the chip's piece.
 */
@Composable
fun DocumentTypeChip(visual: DocVisualInfo, label: String) {
    Surface(shape = RoundedCornerShape(8.dp), color = visual.accent2.copy(alpha = 0.16f)) {
        (DocumentTypeChipText(visual, label) as @Composable () -> Unit)()
    }
}

/** [DocumentTypeChip] for a caller holding the composer. */
@JvmName("DocumentTypeChipExplicit")
fun DocumentTypeChip(visual: DocVisualInfo, label: String, composer: Composer, changed: Int) {
    composer.emit { DocumentTypeChip(visual, label) }
}
