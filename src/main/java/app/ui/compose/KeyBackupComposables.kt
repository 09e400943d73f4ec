/*
 * Draws the key backup screens: a pair of buttons, a dialog that makes a copy of the key, and a
 * confirmation for removing the server copy. IdentityBackupButton is where the flow starts. It
 * keeps its own flags for which dialog is open and whether a removal is in progress, and it
 * reports the removal outcome by toast. KeyBackupDialog keeps every stage value in remembered
 * state and hands the state holders, together with the file launcher, to KeyBackupDialogBody. The
 * save outcome comes back through a single onConfirm callback, which moves the stage to RESULT.
 * The lowercase functions at the end wrap each composable for callers that pass the composer
 * themselves.
 */
@file:JvmName("KeyBackupComposables")
package app.ui.compose

import androidx.compose.runtime.currentComposer
import app.ui.ScreenRecomposer

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.*
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * Adds an accent-coloured bold heading and then an 8 dp spacer into the caller's layout, so the
 * text or buttons placed next in the same Column start a little below it.
 */
@Composable
fun BackupTitle(title: String) {
    Text(title, color = AppTheme.Palette.accent(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
}

// 2 кнопки: второстепенная (ghost) слева + главная (градиент) справа; второстепенная скрывается если null
@Composable
fun BackupButtons(
    primary: Pair<String, () -> Unit>?,
    brand: Pair<String, () -> Unit>,
    brandEnabled: Boolean = true,
    brandDestructive: Boolean = false
) {
    // Arrangement.End pushes both buttons to the right edge, so when primary is null the brand
    // button sits alone at the right.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        if (primary != null) {
            Text(primary.first, Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = primary.second)
                .padding(horizontal = 12.dp, vertical = 9.dp), color = AppTheme.Palette.textSecondary, fontSize = 14.sp)
            Spacer(Modifier.width(6.dp))
        }
        // Disabled is checked first, so a disabled destructive button gets the faint grey gradient
        // rather than the danger one.
        val brandBg = when {
            !brandEnabled -> Brush.linearGradient(listOf(Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.06f)))
            brandDestructive -> Brush.linearGradient(listOf(AppTheme.Palette.dangerStart, Color(0xFFFF7A90)))
            else -> Brush.linearGradient(listOf(AppTheme.Palette.accent(), Color(0xFF7FE9FF)))
        }
        // The clip comes before background and clickable, so the fill and the ripple keep the 12
        // dp corners. Passing enabled = brandEnabled makes a disabled button ignore taps. The text
        // is black on the bright gradients and secondary on the faint one.
        Text(brand.first, Modifier.clip(RoundedCornerShape(12.dp)).background(brandBg)
            .clickable(enabled = brandEnabled, onClick = brand.second).padding(horizontal = 16.dp, vertical = 9.dp),
            color = if (brandEnabled) Color.Black else AppTheme.Palette.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

// диалог на всю ширину (без стандартной ширины платформы) с подложкой под содержимое
@Composable
fun BackupGlassDialog(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // With usePlatformDefaultWidth = false the dialog is not held to the platform's default dialog
    // width. By Dialog's default properties, onDismiss runs on back press or on a tap outside. The
    // content goes through BackupGlassDialogContent under a fixed remembered key.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false),
        rememberComposableLambda(-1405118219, true, BackupGlassDialogContent(content)) as @Composable () -> Unit)
}

// ─── Диалог резервной копии ключа: фраза из 12 слов, выбор способа сохранения и подтверждение по 3 словам ───
@Composable
fun KeyBackupDialog(viewModel: GarrotecViewModel, onDismiss: () -> Unit) {
    // The stage shown (KeyBackupDialogBody draws one per stage), where the copy goes, whether the
    // server's old copy goes too, the 12 words, the three asked back and the outcome.
    val phase = remember { mutableStateOf(BackupPhase.CHOOSE) }
    val saveToFile = remember { mutableStateOf(false) }
    val deleteOldCopy = remember { mutableStateOf(false) }
    // The phrase is fetched from the view model once, on first composition, and recomposition
    // keeps it. Writing a new list into expectedWords is what renews the asked positions and
    // clears the inputs keyed on it below.
    val expectedWords = remember { mutableStateOf(viewModel.newKeyBackupPhrase()) }
    // Picks three distinct positions and sorts them, so they are asked in phrase order. For
    // example, with 12 words the shuffle might give 9, 0, 4, which becomes 0, 4, 9. Because it is
    // keyed on the phrase, the choice stays stable across recompositions.
    val words = remember(expectedWords.value) { expectedWords.value.indices.shuffled().take(3).sorted() }
    // Holds one empty input per asked word. It is rebuilt empty for a new phrase, so earlier
    // answers never carry over.
    val enteredWords = remember(expectedWords.value) { mutableStateListOf("", "", "") }
    val result = remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    // Remembered without keys, so the launcher and the body share one lambda instance. A null
    // message falls back to a default text; for example, onConfirm(false, null) yields false
    // paired with "Не удалось сохранить копию".
    val onConfirm: (Boolean, String?) -> Unit = remember {
        { ok, message ->
            result.value = ok to (message ?: if (ok) "Копия ключа сохранена" else "Не удалось сохранить копию")
            phase.value = BackupPhase.RESULT
        }
    }
    // The file choice: the system picker makes the file, the view model writes the copy into it;
    // a cancelled picker goes back to the check of the words.
    val repository = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri == null) phase.value = BackupPhase.VERIFY
        else viewModel.exportKeyBackupFile(uri, expectedWords.value.joinToString(" "), deleteOldCopy.value, onConfirm)
    }
    // Passes the state holders themselves rather than their values, so KeyBackupDialogBody can
    // both read and change the stage, the choices and the entered words.
    BackupGlassDialog(onDismiss, rememberComposableLambda(-1709503147, true,
        KeyBackupDialogBody(onDismiss, viewModel, words, enteredWords, repository, phase, saveToFile, deleteOldCopy, expectedWords, onConfirm, result)) as @Composable () -> Unit)
}

@Composable
fun PhraseGrid(words: List<String>) {
    // пронумерованная сетка слов по 3 в строке
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        words.chunked(3).forEachIndexed { row, group ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // The number continues across rows, so each label is the word's 1-based position:
                // row 2, column 1 gives 2 * 3 + 1 + 1 = 8.
                group.forEachIndexed { col, w ->
                    val n = row * 3 + col + 1
                    // weight(1f) shares the row evenly among its cells. A short last row therefore
                    // has wider cells; with 11 words the last row's two cells take half the width
                    // each.
                    Row(Modifier.weight(1f).clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.06f))
                        .border(1.dp, AppTheme.Palette.accent().copy(alpha = 0.25f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp, vertical = 7.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Text("$n", color = AppTheme.Palette.accent(), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(5.dp))
                        // maxLines = 1 keeps a long word on one line, and anything past the cell
                        // width is clipped.
                        Text(w, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    }
                }
            }
        }
    }
}

// одна опция места хранения
@Composable
fun WhereOption(icon: ImageVector, title: String, desc: String, selected: Boolean, onClick: () -> Unit) {
    // The selected flag drives the colours: accent at 12% fill and 80% border when chosen, white
    // at 4% and 12% otherwise. The whole row, padding included, takes the tap.
    val shape = RoundedCornerShape(14.dp)
    Row(Modifier.fillMaxWidth().clip(shape).background((if (selected) AppTheme.Palette.accent() else Color.White).copy(alpha = if (selected) 0.12f else 0.04f))
        .border(1.2.dp, (if (selected) AppTheme.Palette.accent() else Color.White).copy(alpha = if (selected) 0.8f else 0.12f), shape)
        .clickable(onClick = onClick).padding(12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, so accessibility services read only the title and
        // desc texts.
        Icon(icon, null, tint = if (selected) AppTheme.Palette.accent() else AppTheme.Palette.textMuted, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(10.dp))
        Column {
            Text(title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(desc, color = AppTheme.Palette.textMuted, fontSize = 12.sp, lineHeight = 16.sp)
        }
    }
}

// ─── Кнопки «резервная копия ключа» и «удалить копию с сервера» ───
@Composable
fun IdentityBackupButton(vm: GarrotecViewModel) = currentComposer.restartable(1066830917, ScreenRecomposer(vm, 0, 7) as (Composer, Int) -> Unit) {
    // Taken during composition so that the removal callback, which runs later, can still show
    // toasts.
    val ctx = LocalContext.current
    var showDialog by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }
    // Stays true from the tap on Удалить until the callback runs. While it is true the label reads
    // "Удаляю…" and the button no longer opens the confirmation, so a second removal cannot start
    // from here.
    var removing by remember { mutableStateOf(false) }
    Spacer(Modifier.height(8.dp))
    GlassComponents.glassButton("Резервная копия ключа", Modifier.fillMaxWidth(), Icons.Default.Shield) { showDialog = true }
    Spacer(Modifier.height(8.dp))
    GlassComponents.glassButton(if (removing) "Удаляю…" else "Удалить копию с сервера", Modifier.fillMaxWidth(), Icons.Default.CloudOff, AppTheme.Palette.danger) {
        if (!removing) showConfirm = true
    }
    // The dialog's onDismiss clears the flag, which takes it out of composition along with its
    // remembered state, so reopening starts with a fresh phrase.
    if (showDialog) KeyBackupDialog(vm) { showDialog = false }
    if (showConfirm) {
        BackupGlassDialog(onDismiss = { showConfirm = false }) {
            Column(Modifier.fillMaxWidth()) {
                BackupTitle("Удалить резервную копию?")
                Text(
                    "Резервная копия вашего ключа в облаке будет удалена. Без неё вы не сможете восстановить доступ к этому аккаунту с новых устройств. Продолжить?",
                    Modifier.padding(bottom = 12.dp), color = Color.White, fontSize = 14.sp, lineHeight = 19.sp, fontWeight = FontWeight.Normal
                )
                BackupButtons(
                    Pair("Отмена") { showConfirm = false },
                    Pair("Удалить") {
                        // The confirmation closes before the request starts, so the outcome is
                        // reported only by toast.
                        showConfirm = false
                        removing = true
                        // The callback gets null on success or an HttpResult.Error otherwise;
                        // removing is reset in both branches.
                        vm.removeIdentityBackup { err ->
                            removing = false
                            if (err == null) android.widget.Toast.makeText(ctx, "Резервная копия удалена с сервера", android.widget.Toast.LENGTH_SHORT).show()
                            else {
                                // This when is used as a value and has no else, so it must cover
                                // every error kind. A new kind added to HttpResult.Error needs its
                                // own branch here. ServerError is matched by type because it
                                // carries the status code shown in the text.
                                val friendly = when (err) {
                                    app.net.HttpResult.Error.Unauthorized -> "недействительная сессия — войдите заново"
                                    app.net.HttpResult.Error.RateLimited -> "слишком много попыток — попробуйте позже"
                                    is app.net.HttpResult.Error.ServerError -> "ошибка сервера (${err.code})"
                                    app.net.HttpResult.Error.NoConnection,
                                    app.net.HttpResult.Error.UnknownError -> "проверьте соединение и попробуйте ещё раз"
                                }
                                // Failures get a long toast with the reason appended, while
                                // success uses a short one.
                                android.widget.Toast.makeText(ctx, "Не удалось удалить копию: $friendly", android.widget.Toast.LENGTH_LONG).show()
                            }
                        }
                    },
                    brandDestructive = true
                )
            }
        }
    }
}

/*
 * The key backup composables (KeyBackupComposables.kt) in the shapes their hand-written callers use:
 * the restart lambdas (Java, facade KeyBackupComposables) and KeyBackupDialogBody, which pass the
 * composer themselves.
 */

/** [WhereOption] for a caller holding the composer. */
fun whereOption(icon: ImageVector, title: String, desc: String, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
    // Wraps WhereOption with its arguments unchanged.
    composer.emit { WhereOption(icon, title, desc, selected, onClick) }
}

/** [BackupTitle] for a caller holding the composer. */
fun backupTitle(composer: Composer, changed: Int, title: String) {
    composer.emit { BackupTitle(title) }
}

/**
 * [BackupButtons] for a caller holding the composer; bits 4 and 8 of [defaults] leave brandEnabled
 * and brandDestructive at their defaults (enabled, not destructive).
 */
fun backupButtons(
    primary: Pair<String, () -> Unit>?,
    brand: Pair<String, () -> Unit>,
    brandEnabled: Boolean,
    brandDestructive: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // For example, defaults = 12 sets both bits and gives enabled and not destructive whatever was
    // passed. defaults = 4 forces enabled but keeps brandDestructive as passed.
    val enabled = if (defaults and 4 != 0) true else brandEnabled
    val destructive = if (defaults and 8 != 0) false else brandDestructive
    composer.emit { BackupButtons(primary, brand, enabled, destructive) }
}

/** [PhraseGrid] for a caller holding the composer. */
fun phraseGrid(words: List<String>, composer: Composer, changed: Int) {
    composer.emit { PhraseGrid(words) }
}

/** [BackupGlassDialog] for a caller holding the composer. */
fun backupGlassDialog(onDismiss: () -> Unit, content: @Composable () -> Any?, composer: Composer, changed: Int) {
    // The content's return value is discarded; the inner lambda only calls it, so it fits Dialog's
    // Unit-returning slot.
    composer.emit { BackupGlassDialog(onDismiss) { content() } }
}

/** [IdentityBackupButton] for a caller holding the composer. */
fun identityBackupButton(changed: Int, composer: Composer, vm: GarrotecViewModel) {
    // Note that changed comes before composer here, unlike the other wrappers.
    composer.emit { IdentityBackupButton(vm) }
}

/** [KeyBackupDialog] for a caller holding the composer. */
fun keyBackupDialog(vm: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    // Wraps KeyBackupDialog. Each composition of it starts its own remembered phrase and state.
    composer.emit { KeyBackupDialog(vm, onDismiss) }
}
