package app.ui.compose

import android.content.Context
import app.media2.SoundFx
import su.garrotec.GarrotecApplication
import java.io.File

/**
 * Fetches a UI sound into the cache dir, records it in PelviVelSound and plays it; every failure
 * marks the name as missing.
 */
suspend fun prefetchUiSound(ctx: Context, fileName: String, volume: Float) {
    val app = ctx.applicationContext as? GarrotecApplication ?: return
    val bytes = app.garrotecApi.fetchFreshSignedMediaBytes("/api/media/$fileName") ?: run {
        PelviVelSound.missing.add(fileName)
        return
    }
    // Sounds larger than 2 MiB are not cached.
    if (bytes.size > 2_097_152) {
        PelviVelSound.missing.add(fileName)
        return
    }
    val dir = File(ctx.cacheDir, "garrotec_bot_audio").apply { mkdirs() }
    val out = File(dir, fileName)
    runCatching { out.writeBytes(bytes) }.onFailure {
        PelviVelSound.missing.add(fileName)
    }
    // A failed write can still leave a partial file here, so the name may be both missing and
    // cached.
    if (out.isFile) {
        PelviVelSound.cache[fileName] = out
        SoundFx.playFile(ctx, out, volume)
    }
}
