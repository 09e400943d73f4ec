package app.cat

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
}
