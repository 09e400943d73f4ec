/*
 * Decodes the asset bitmap on Dispatchers.Default through AssetBitmapLoader and publishes it as
 * the produced value, or null when the asset is missing or undecodable.
 */
package ui.lios

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.AppSession

class AssetBitmapProducer(private val session: AppSession, private val assetPath: String) {
    suspend fun ProduceStateScope<ImageBitmap?>.produce() {
        value = withContext(Dispatchers.Default) { AssetBitmapLoader(session, assetPath).run { load() } }
    }
}
