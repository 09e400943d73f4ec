package app.dispatch2

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.audio.AudioCapabilities

/** Reads the audio capabilities after an HDMI audio plug broadcast, for [source] attributes on the [key] device. */
object EventParser {
    @JvmStatic
    fun parse(context: Context, intent: Intent, source: Any?, key: Any?): AudioCapabilities =
        AudioCapabilities.getCapabilities(context, source as AudioAttributes? ?: AudioAttributes.DEFAULT, key as AudioDeviceInfo?)
}
