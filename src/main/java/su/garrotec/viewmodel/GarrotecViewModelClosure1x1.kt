/*
 * The whole load, delete and save runs while holding the FavoriteVault lock, so other code that
 * locks FavoriteVault cannot change the list in between; an entry matches only on both chatId and
 * messageId, and two files are deleted for each match.
 */
package su.garrotec.viewmodel

import app.media2.Entry as FavoriteEntry
import app.media2.FavoriteVault
import java.io.File

// Removes every stored favourite of one message, together with its files.
internal class GarrotecViewModelClosure1x1(
    private val model: GarrotecViewModel,
    private val chatId: String,
    private val messageId: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val appCtx = model.getApplication<android.app.Application>()
        synchronized(FavoriteVault) {
            val all = FavoriteVault.loadAll(appCtx)
            val removed: List<FavoriteEntry> = all.filter { it.chatId == chatId && it.messageId == messageId }
            // Returning here leaves invoke, so nothing is saved when no entry matches.
            if (removed.isEmpty()) return
            for (entry in removed) {
                FavoriteVault.favoriteFile(appCtx, entry).delete()
                // Delete results are ignored, so a missing file does not stop the loop.
                File(FavoriteVault.plainDir(appCtx), "${FavoriteVault.hashKey(entry.key)}.${FavoriteVault.sanitizeExt(entry.ext)}").delete()
            }
            // Subtracting the set drops every matched entry at once.
            FavoriteVault.save(appCtx, all - removed.toSet())
        }
    }
}
