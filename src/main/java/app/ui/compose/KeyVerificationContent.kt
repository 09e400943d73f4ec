package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.garrotecIdRoots

/**
 * Shows a key hash for the user to compare, with an optional fingerprint line and a line of Garrotec
 * ID roots when the view model provides them.
 */
@Composable
fun KeyVerificationContent(
    title: String,
    keyHash: String,
    fingerprint: String,
    garrotecId: String,
    viewModel: GarrotecViewModel,
) {
    Column(
        Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, fontSize = 28.sp)
        Spacer(Modifier.height(10.dp))
        Text(
            keyHash,
            color = AppTheme.Palette.accent,
            fontSize = 15.sp,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
        )
        // A blank fingerprint leaves out both the line and its spacer, so the column ends right
        // after the hash.
        if (fingerprint.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            Text(
                "Отпечаток: $fingerprint",
                color = AppTheme.Palette.textMuted(),
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center,
            )
        }
        // Keyed on garrotecId, so the roots are computed again only when the ID changes, not on
        // every recomposition.
        val roots = remember(garrotecId) { viewModel.garrotecIdRoots(garrotecId) }
        // A null result hides the roots line; first is shown as the user's own root and second as
        // the other party's.
        if (roots != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                "Garrotec ID в коде: вы ${roots.first} · собеседник ${roots.second}",
                color = AppTheme.Palette.textSecondary,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center,
            )
        }
    }
}
