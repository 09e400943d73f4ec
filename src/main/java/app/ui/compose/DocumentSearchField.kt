/*
 * A single-line outlined text field for searching documents, bound to the caller's textState: it
 * shows the state's value and writes every edit straight back into it.
 */
package app.ui.compose

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * The expression body returns whatever OutlinedTextField returns. Text colours are fixed to white
 * rather than taken from AppColors; only the focused border uses the accent colour.
 */
@Composable
fun DocumentSearchField(textState: MutableState<String>) =
    OutlinedTextField(
        value = textState.value,
        onValueChange = { textState.value = it },
        label = {
            Text( "Поиск по документам", color = AppColors.textSecondary(), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis )
        },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = AppColors.accent(),
            unfocusedBorderColor = Color.White.copy(alpha = 0.20f)
        )
    )
