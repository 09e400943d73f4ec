@file:JvmName("ColorScheme2Readers")

package app.template

/** The mini-app look's icon tint as a packed colour, for the Java composables. */
fun iconTint(scheme: ColorScheme2): Long = scheme.iconTint.value.toLong()
