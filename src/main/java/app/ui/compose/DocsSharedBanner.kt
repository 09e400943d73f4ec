/*
 * Draws a rounded, gold-tinted, full-width banner while the view model reports a positive
 * docsPlainShared count, and a confirmation dialog on top of it while isExpanded is true. Two
 * remembered flags, isExpanded and showCompactPanel, are shared by the banner content, the confirm
 * button and the dismiss button, so any of them can open or close the dialog.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.ScreenRecomposer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.AppColors

/**
 * Баннер показывается только при docsPlainShared > 0; isExpanded открывает диалог подтверждения.
 */
@Composable
fun DocsPlainSharedBanner(vm: GarrotecViewModel) = currentComposer.restartable(-1766233620, ScreenRecomposer(vm, 0, 5) as (Composer, Int) -> Unit) {
  val docsPlainShared = vm.docsPlainShared
  // A count of zero or below ends the call here, so neither the banner nor the dialog is drawn.
  if (docsPlainShared <= 0) return@restartable
  // Starts false and keeps its value across recompositions.
  val isExpanded = remember { mutableStateOf(false) }
  val showCompactPanel = remember { mutableStateOf(false) }
  Surface(
    modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
    shape = RoundedCornerShape(16.dp),
    color = AppColors.ThemeAccents.accentGold.copy(alpha = 0.14f),
  ) {
    // The builder takes the count and both flags, and the trailing () draws the composable it
    // returns.
    PlainSharedBannerContent(docsPlainShared, isExpanded, showCompactPanel)()
  }
  if (isExpanded.value) {
    // Tapping outside the dialog or pressing back sets isExpanded to false, which removes the
    // dialog on the next recomposition.
    AlertDialog(
      onDismissRequest = { isExpanded.value = false },
      confirmButton = { DocsPlainSharedConfirmButton(vm, isExpanded, showCompactPanel) },
      dismissButton = androidx.compose.runtime.internal.rememberComposableLambda(1657613093, true, app.ui.ComposeLambda(5, isExpanded as androidx.compose.runtime.MutableState<Any?>)) as @Composable () -> Unit,
      title = { DocsPlainSharedDialogTitle() },
      text = { DocsPlainSharedDialogText() },
      containerColor = AppColors.ThemeAccents.dialogSurface,
    )
  }
}
