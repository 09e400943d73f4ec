package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The end of the documents' media tabs (docsFolderItems, GarrotecDocumentScreens.kt:1191): a
 * spinner while [loading], else the tab's file count. A guess from its arguments.
 */
class DocsTabContent(private val loading: Boolean, private val data: DocsTabData) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            if (loading) {
                CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Text(data.count.toString(), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
    }
}
