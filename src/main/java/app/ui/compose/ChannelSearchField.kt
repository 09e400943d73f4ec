/*
 * Renders a single-line outlined text field bound to a shared MutableState<String>. The field
 * shows query.value and writes each edit back into it, so every reader of that state sees the new
 * text on recomposition. The palette accent colors the cursor and the focused border, while text
 * and container colors come from fixed white and app input colors. The placeholder and leading
 * icon are shared ChannelComposables values. The trailing icon is a remembered composable lambda
 * built over the same query state.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.compose.StateComposableLambda
import app.theme.AppColors
import app.theme.ThemeColors

/** Текстовое поле в списке экрана канала. */
class ChannelSearchField(
    val palette: ThemeColors,
    val query: MutableState<String>,
) {
    /**
     * The field takes the full width allowed by the list item it is placed in.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Text and container colors are the same when focused and unfocused, so only the border
        // (accent vs. inputBorder) and the cursor change on focus.
        val colors =
            OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = AppColors.inputBackground,
                unfocusedContainerColor = AppColors.inputBackground,
                cursorColor = palette.accent,
                focusedBorderColor = palette.accent,
                unfocusedBorderColor = AppColors.inputBorder,
            )
        // Each edit is stored exactly as typed, with no trimming or filtering, so an empty string
        // is kept as is.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = ChannelComposables.searchPlaceholder,
            leadingIcon = ChannelComposables.searchLeadingIcon,
            trailingIcon =
                rememberComposableLambda(1707419498, true, StateComposableLambda(12, query))
                    as @Composable () -> Unit,
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = colors,
        )
    }
}
