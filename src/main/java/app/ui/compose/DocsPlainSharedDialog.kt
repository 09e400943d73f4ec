package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

/*
 * The confirmation dialog of the documents' plain-shared banner (DocsPlainSharedBanner): my documents that are
 * shared with others yet stored on the server without encryption can be encrypted from here.
 */

/**
 * Starts the encryption: the banner's button (DocumentsActionButton variant 0, ViewModelAction2 mode 1) closes the
 * dialog ([isExpanded]) and sets [encrypting] while the view model encrypts the shared documents.
 */
@Composable
fun DocsPlainSharedConfirmButton(vm: GarrotecViewModel, isExpanded: MutableState<Boolean>, encrypting: MutableState<Boolean>) {
    DocumentsActionButton(vm, isExpanded, encrypting, 0).invoke(currentComposer, 0)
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
