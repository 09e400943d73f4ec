package app.ui.compose

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Lets the content scroll vertically when it is taller than the room it gets (a dialog card on a
 * small screen or under the keyboard); content that fits does not move.
 */
@Composable
fun Modifier.verticalScrollIfNeeded(): Modifier = verticalScroll(rememberScrollState())
