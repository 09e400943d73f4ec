@file:JvmName("MiniAppsShowcaseKt")
@file:JvmMultifileClass

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

// The mini-app showcase pieces (MiniAppsShowcase.kt) as the compiled restart lambdas call them:
// lower-case names, their own composer and changed flags last (fieldLabel: first), colours packed
// in a Long. Each runs the composable in the caller's composer.

fun createStepper(currentStep: Int, composer: Composer, changed: Int) =
    composer.call { CreateStepper(currentStep) }

fun fieldLabel(composer: Composer, changed: Int, text: String) =
    composer.call { FieldLabel(text) }

fun stepTitle(title: String, subtitle: String, composer: Composer, changed: Int) =
    composer.call { StepTitle(title, subtitle) }

fun templateCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    gradient: List<Color>,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.call { TemplateCard(title, subtitle, icon, gradient, selected, modifier, onClick) }

fun miniAppsShowcaseDialog(vm: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppsShowcaseDialog(vm, onDismiss) }

fun miniAppCreateDialog(model: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppCreateDialog(model, onDismiss) }

/** [MiniAppsTopBar] under its lower-case name (the restart lambdas and the mini-app screens call it so). */
@androidx.compose.runtime.Composable
fun miniAppsTopBar(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    actions: @androidx.compose.runtime.Composable () -> Unit = {},
) = MiniAppsTopBar(title, subtitle, onBack, actions)

fun miniAppRow(
    summary: MiniAppSummary,
    onOpenChange: (Boolean) -> Unit,
    onRevoke: () -> Unit,
    onRequests: () -> Unit,
    onOpen: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.call { MiniAppRow(summary, onOpenChange, onRevoke, onRequests, onOpen, onEdit, onDelete) }

fun miniAppStat(label: String, value: String, color: Long, modifier: Modifier, composer: Composer, changed: Int) =
    composer.call { MiniAppStat(label, value, Color(color.toULong()), modifier) }

fun stageChip(summary: MiniAppSummary, composer: Composer, changed: Int) =
    composer.call { StageChip(summary) }

fun stageSegment(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.call { StageSegment(label, selected, modifier, onClick) }

fun miniAppSubmissionsDialog(model: GarrotecViewModel, title: String, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppSubmissionsDialog(model, title, onDismiss) }
