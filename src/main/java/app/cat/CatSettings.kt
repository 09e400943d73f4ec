package app.cat

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.ui.compose.PreferenceSetter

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

    /** The settings switch "Котик в чате": shows or hides the cat and saves the choice. */
    fun setVisible(value: Boolean) {
        if (visible.value == value) return
        visible.value = value
        preferences?.edit()?.putBoolean("enabled", value)?.apply()
    }

    /** The size chips: takes one of [sizeOptions] and saves it; other values change nothing. */
    fun setSize(size: Int) {
        PreferenceSetter(size, 0).invoke()
    }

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
