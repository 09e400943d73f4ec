package app.cat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * The perch registry of one chat screen, kept across recompositions: the message rows register
 * themselves in it as perches and the companion cat reads it to walk between them.
 */
@Composable
fun rememberCatPerchRegistry(): PerchState = remember { PerchState() }
