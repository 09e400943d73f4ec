/*
 * Renders a QR bitmap through a class that itself implements a @Composable no-argument lambda, so
 * an instance can be passed wherever such content is expected. Inside 13 dp of padding it shows
 * the bitmap at full width with a 1:1 aspect ratio. When no bitmap was given, it shows a bold,
 * semi-transparent black label instead.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class QrCodeContent(
    private val description: String,
    private val bitmap: Bitmap?,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Box(modifier = Modifier.padding(13.dp), contentAlignment = Alignment.Center) {
            // The null check is made once per composition, so a present bitmap is drawn and a
            // missing one shows only the label.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = description,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                )
            } else {
                // The box uses the same full-width square as the image, so the slot keeps one size
                // with or without a bitmap.
                Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.Center) {
                    Text(
                        "QR недоступен",
                        color = Color.Black.copy(alpha = .62f),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
