@file:JvmName("ChatColorValues")

package ui.chat

import androidx.compose.ui.graphics.Color

/** The packed value of a boxed Compose Color, for Java code (ChatColors) that stores colors as longs. */
fun packedColor(color: Any): Long = (color as Color).value.toLong()
