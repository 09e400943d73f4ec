/*
 * Builds a SoundPool limited to three simultaneous streams with sonification attributes and
 * publishes it on SoundEffects. It then loads eleven named effects through SoundEffects.loadSound,
 * each with its own factory object, into SoundEffects.sfxCache. Any exception stops loading
 * silently. Only the failure path changes SoundEffects.loaded, setting it to false.
 */
package app.media2

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.link.ModuleFactory
import app.media2.SoundFx as SoundEffects

/** Charge les effets sonores intégrés de manière asynchrone */
class SoundPoolLoader(val context: Context) {
    suspend fun load() {
        val ctx = context; var ready = false
        try {
            val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            // The pool is published before any effect loads. If loading then fails, soundPool
            // stays set while sfxCache keeps its previous value.
            val pool = SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attrs).build(); SoundEffects.soundPool = pool
            // The map is built in full and assigned once, so sfxCache is replaced only after every
            // load has returned; a throw leaves it untouched.
            SoundEffects.sfxCache = buildMap {
                put("click", SoundEffects.loadSound(ctx, pool, "click", ModuleFactory(20)))
                put("tap", SoundEffects.loadSound(ctx, pool, "tap", ModuleFactory(23)))
                put("pop", SoundEffects.loadSound(ctx, pool, "pop", ModuleFactory(24)))
                put("success", SoundEffects.loadSound(ctx, pool, "success", ModuleFactory(25)))
                put("error", SoundEffects.loadSound(ctx, pool, "error", ModuleFactory(26)))
                put("warning", SoundEffects.loadSound(ctx, pool, "warning", ModuleFactory(27)))
                put("coin", SoundEffects.loadSound(ctx, pool, "coin", ModuleFactory(28)))
                put("tick", SoundEffects.loadSound(ctx, pool, "tick", ModuleFactory(29)))
                put("alarm", SoundEffects.loadSound(ctx, pool, "alarm", AlarmSoundFactory(0)))
                put("whoosh", SoundEffects.loadSound(ctx, pool, "whoosh", ModuleFactory(21))); put("chime", SoundEffects.loadSound(ctx, pool, "chime", ModuleFactory(22)))
            }
            ready = true
        } catch (e: Exception) {}
        // loaded is written while holding the lock on the SoundEffects object.
        if (!ready) synchronized(SoundEffects) { SoundEffects.loaded = false }
    }
}
