package ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A plain slot container: draws [content] inside a box laid out by [modifier] (ModifierLambdaCall
 * kind 1 restarts it with the same two arguments). Guessed: the body; only the shape
 * (modifier, content) is known.
 */
@Composable
fun ContentContainer(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier) { content() }
}
