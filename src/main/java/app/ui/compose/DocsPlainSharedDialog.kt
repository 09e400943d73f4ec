package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

/*
 * The confirmation dialog of the documents' plain-shared banner (DocsPlainSharedBanner): my documents that are
 * shared with others yet stored on the server without encryption can be encrypted from here.
 */

/**
 * Starts the encryption (ViewModelAction2 mode 1): closes the dialog ([isExpanded]), sets [encrypting] while the
 * view model encrypts the shared documents, and clears it when they are done.
 */
@Composable
fun DocsPlainSharedConfirmButton(vm: GarrotecViewModel, isExpanded: MutableState<Boolean>, encrypting: MutableState<Boolean>) {
    val onClick = remember(vm) {
        @Suppress("UNCHECKED_CAST")
        ViewModelAction2(vm, isExpanded as MutableState<Any?>, encrypting as MutableState<Any?>, 1)
    }
    TextButton(onClick = onClick, enabled = !encrypting.value) {
        Text("Зашифровать", color = AppColors.ThemeAccents.accentGold, fontWeight = FontWeight.Bold)
    }
}

/** Closes the dialog without encrypting anything. */
@Composable
fun DocsPlainSharedDismissButton(isExpanded: MutableState<Boolean>) {
    TextButton(onClick = { isExpanded.value = false }) {
        Text("Не сейчас", color = Color.White.copy(alpha = 0.7f))
    }
}

/** The dialog's title. */
@Composable
fun DocsPlainSharedDialogTitle() {
    Text("Зашифровать открытые файлы?", color = Color.White, fontWeight = FontWeight.Bold)
}

/** What encrypting the shared documents does. */
@Composable
fun DocsPlainSharedDialogText() {
    Text(
        "Файлы, которыми вы поделились, хранятся на сервере без шифрования. " +
            "Они будут зашифрованы ключом «Документов».",
        color = Color.White.copy(alpha = 0.8f),
    )
}
