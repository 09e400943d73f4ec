/*
 * Renders a stored composable lambda inside a Column that stacks from the top and aligns to the
 * start edge. It is invoked with an AnimatedVisibilityScope as the body of animated content.
 */
package ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment

class AnimatedColumnContent(
  val content: @Composable () -> Unit,
) {
  @Composable
  operator fun invoke(
    visibilityScope: AnimatedVisibilityScope,
  ) {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      content()
    }
  }
}
