/*
 * Adds two assist chips to a flow row. Each chip gets a click handler remembered against the view
 * model, a label built from the view model on every composition, and a leading icon remembered
 * once. Both chips share one colour scheme: a faint white container, a mostly opaque white label,
 * and the theme's primary accent for the icon.
 */
package app.ui.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun FlowRowScope.AssistChipRow(viewModel: GarrotecViewModel) {
    // Keyed on viewModel, so the same handler instance survives recompositions until a different
    // view model is passed in.
    val onClick = remember(viewModel) { ChatActions(viewModel, 19) }
    // This lambda is recreated on every composition. It constructs the content from the view model
    // and invokes it right away.
    val trailingClosure: @Composable () -> Unit = { ViewModelContent(viewModel, 5)() }
    AssistChip(
        onClick = onClick,
        label = trailingClosure,
        leadingIcon = remember { composableLambdaInstance(319551630, false, HubIconLambda.instance) } as @Composable () -> Unit,
        colors = AssistChipDefaults.assistChipColors(
            containerColor = Color.White.copy(alpha = 0.05f),
            labelColor = Color.White.copy(alpha = 0.78f),
            leadingIconContentColor = AppColors.ThemeAccents.getPrimaryState()
        )
    )

    // This repeats the first chip's pattern with different integer arguments, so each chip keeps
    // its own independently remembered handler.
    val onClick2 = remember(viewModel) { ChatActions(viewModel, 20) }
    val lambdaClosure: @Composable () -> Unit = { ViewModelContent(viewModel, 6)() }
    AssistChip(
        onClick = onClick2,
        label = lambdaClosure,
        leadingIcon = remember { composableLambdaInstance(1624443205, false, ScheduleIconContent.INSTANCE) } as @Composable () -> Unit,
        colors = AssistChipDefaults.assistChipColors(
            containerColor = Color.White.copy(alpha = 0.05f),
            labelColor = Color.White.copy(alpha = 0.78f),
            leadingIconContentColor = AppColors.ThemeAccents.getPrimaryState()
        )
    )
}
