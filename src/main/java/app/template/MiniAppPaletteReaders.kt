@file:JvmName("MiniAppPaletteReaders")

package app.template

/** The mini-app look's icon tint as a packed colour, for the Java composables. */
fun iconTint(scheme: MiniAppPalette): Long = scheme.iconTint.value.toLong()
