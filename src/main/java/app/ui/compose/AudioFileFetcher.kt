package app.ui.compose

import android.content.Context
import app.media2.SoundFx
import app.media2.SoundPoolLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import su.garrotec.GarrotecApplication
import java.io.File

/**
 * Fetches a UI sound into the cache dir, records it in PelviVelSound and plays it; every failure
 * marks the name as missing.
 */
private suspend fun prefetchUiSound(ctx: Context, fileName: String, volume: Float) {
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
        out.delete()
        PelviVelSound.missing.add(fileName)
    }
    // A failed write removes any partial file, so only a complete file is cached.
    if (out.isFile) {
        PelviVelSound.cache[fileName] = out
        SoundFx.playFile(ctx, out, volume)
    }
}

private val effectsLoading = Mutex()

/**
 * Plays the sound [name] of a PelviVel page's sound node: a built-in effect (loaded once by
 * SoundPoolLoader), else the file fetched from the server (prefetchUiSound), cached after the first
 * fetch; a name whose fetch failed stays silent.
 */
fun playUiSound(ctx: Context, name: String, volume: Float) {
    val app = ctx.applicationContext
    if (name in SoundFx.soundNames) {
        SoundFx.scope.launch {
            effectsLoading.withLock { if (SoundFx.soundPool == null) SoundPoolLoader(app).load() }
            // SoundPool loads in the background: a play refused just after loading is tried again (up to 0.5 s).
            repeat(10) { if (SoundFx.playEffect(name, volume)) return@launch; delay(50) }
        }
        return
    }
    val cached = PelviVelSound.cache[name]
    if (cached != null) SoundFx.playFile(app, cached, volume)
    else if (name !in PelviVelSound.missing) SoundFx.scope.launch { prefetchUiSound(app, name, volume) }
}
