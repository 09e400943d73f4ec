package app.cat

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

object CatSettings {
    /**
     * Each option pairs a size value with its label; the default value 0x3A matches the middle
     * entry.
     */
    @JvmField val sizeOptions = listOf(
        0x2C to "Маленький",
        0x3A to "Обычный",
        0x4C to "Крупный"
    )
    val visible = mutableStateOf(false)
    @JvmField val sizeValue = mutableIntStateOf(0x3A)
    /**
     * Null until assigned; readers must handle a missing instance.
     */
    @JvmField var preferences: SharedPreferences? = null

    fun isVisible() = visible.value

    /** Opens the companion's settings file once and loads whether it shows and its size. */
    fun ensureLoaded(context: Context) {
        if (preferences != null) return
        val p = context.applicationContext.getSharedPreferences("garrotec_cat", Context.MODE_PRIVATE)
        visible.value = p.getBoolean("enabled", visible.value)
        val size = p.getInt("size_dp", sizeValue.intValue)
        if (sizeOptions.any { it.first == size }) sizeValue.intValue = size
        preferences = p
    }
}
