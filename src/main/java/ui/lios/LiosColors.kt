package ui.lios

import androidx.compose.ui.graphics.Color

// The colours of the Lios screens (store, install dialog, security center, audit log) on the
// dark glass backdrop; the accents follow LiosGlass.kt.

/** Fill of a glass field or card. */
val SurfaceColor = Color(0x14FFFFFF)

/** Hairline around a glass field or card. */
val BorderColor = Color(0x26FFFFFF)
@get:JvmName("borderColorValue")
val borderColor = BorderColor

/** The accent of a chosen chip, a good signature, a switch that is on. */
val accentColor = Color(0xFF8A5CFF)

/** Secondary text: hints, descriptions, inactive states. */
val secondaryTextColor = Color(0x99FFFFFF)

/** Hint text in the store's search and report fields. */
val StoreHintColor = Color(0x80FFFFFF)

/** Install buttons and plain updates. */
val primaryColor = Color(0xFF33D6FF)

/** Installed apps and updates that ask for more (security patches, new permissions). */
val highlightColor = Color(0xFF32D6A0)

/** Warnings: an untrusted signature, network access, permissions. */
val warningColor = Color(0xFFFF9F43)

/** Errors and failed checks. */
val colorRed = Color(0xFFFF5C7A)
val errorColor = colorRed

/** Warned checks. */
val colorOrange = Color(0xFFFF9F43)

/** Passed checks. */
val colorOk = Color(0xFF32D6A0)

/** Checks not run yet and quiet details. */
val colorLavender = Color(0xFFB69CFF)

/** The second accent of the health gradient. */
val accentAlt = Color(0xFF5CF2FF)

/** The gradient of the install button and of a chosen source. */
val gradientStartColor = Color(0xFF8A5CFF)
val gradientEndColor = Color(0xFF33D6FF)

/** Audit log entries by kind: blocked, activity, recovery, everything else. */
val alertAccent = Color(0xFFFF5C7A)
val activityAccent = Color(0xFF33D6FF)
val highlightAccent = Color(0xFF32D6A0)
val defaultAccent = Color(0xFFB69CFF)

/** The cell line under a running app's name (AppRunnerScreen). */
val accentTeal = Color(0xFF2EE6C5)
