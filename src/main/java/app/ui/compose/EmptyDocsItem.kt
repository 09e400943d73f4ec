/*
 * Shows an empty-state block for a lazy grid cell: a round gradient badge holding the given icon,
 * a bold title, a centered subtitle, then up to two action buttons. All content comes from
 * constructor values, so an instance is built once and then called like a composable function.
 * Each button appears only when its callback is non-null. With both callbacks null, only the badge
 * and the texts are shown.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import lambdas.ChatComposableLambdas
import app.ui.compose.AppTheme
import ui.lios.LiosGradientButton

/**
 * A null callback means its button is left out entirely rather than shown disabled.
 */
class EmptyDocsItem(
    private val title: String,
    private val subtitle: String,
    private val onUploadClick: (() -> Unit)?,
    private val onSecondaryClick: (() -> Unit)?,
    private val icon: ImageVector
) {
    /**
     * With operator invoke, an instance is called like a function, for example emptyDocsItem(this)
     * inside a grid item lambda.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Clip comes before background so the gradient is painted only inside the 86 dp
            // circle.
            Box(
                modifier = Modifier
                    .size(86.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                Color(0xFF18D6F0),
                                Color(0xFF8B5CFF),
                                Color(0xFFFF5FA8),
                            )
                        )
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The 42 dp icon in the 86 dp badge leaves 22 dp on each side. Its description is
                // null, so accessibility services skip it and rely on the texts below.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(42.dp),
                    tint = Color.White,
                )
            }
            // The gaps are 14 dp from badge to title and 4 dp from title to subtitle.
            Spacer(Modifier.height(14.dp))
            Text(
                text = title,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = subtitle,
                color = AppTheme.Palette.accentLilac,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )

            // The local copy gives onClick a non-null lambda after the check. The 18 dp spacer
            // sits inside the branch, so no gap is left when the button is absent.
            val onUploadClickLocal = onUploadClick
            if (onUploadClickLocal != null) {
                Spacer(Modifier.height(18.dp))
                // Uses the same three gradient colors as the badge. The 40 dp horizontal padding
                // is applied before fillMaxWidth, so the button is 80 dp narrower than the column.
                LiosGradientButton(
                    text = "Загрузить файл",
                    onClick = onUploadClickLocal,
                    modifier = Modifier
                        .padding(horizontal = 40.dp)
                        .fillMaxWidth(),
                    icon = Icons.Default.Add,
                    colors = listOf(Color(0xFF18D6F0), Color(0xFF8B5CFF), Color(0xFFFF5FA8)),
                )
            }

            // Its 10 dp spacer is also emitted only with the button, so the layout stays tight
            // when the button is absent.
            val onSecondaryClickLocal = onSecondaryClick
            if (onSecondaryClickLocal != null) {
                Spacer(Modifier.height(10.dp))
                // A 48 dp height with a 24 dp corner radius gives fully rounded ends. The border
                // is the primary state color at 55% alpha, and the inner content comes from a
                // shared lambda.
                OutlinedButton(
                    onClick = onSecondaryClickLocal,
                    modifier = Modifier
                        .padding(horizontal = 40.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(24.dp),
                    border = BorderStroke(1.dp, AppTheme.Palette.getPrimaryState().copy(alpha = 0.55f)),
                    content = ChatComposableLambdas.secondaryButtonContent,
                )
            }
        }
    }
}
