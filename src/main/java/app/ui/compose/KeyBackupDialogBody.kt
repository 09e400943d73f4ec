/*
 * Renders the body of a key-backup dialog as a hand-written composable function object. The caller
 * invokes it with a Composer and change flags, and it draws exactly one block, chosen by the
 * current value of the phase state. All shared state comes in through constructor fields:
 * MutableState holders and a snapshot list. Reads here subscribe the body to those states, and the
 * cached callback objects receive the same holders. Each phase branch opens a replace group on
 * entry and closes it on exit. Rows it builds by hand follow a fixed node sequence: check the
 * applier, start the node, set policy, locals, key hash and modifier, emit the children, then
 * close the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.traceEventEnd
import app.camera.usecase.DrawUtils
import app.chess.ui.ChatScreenActionHandler
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.phrase.Mnemonic
import app.ui.compose.Layouts
import app.ui.compose.ComposeNodeHelper as ComposeHelpers
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.sp

/*
 * Тело диалога бэкапа
 *
 * Рисует один блок в зависимости от стадии (BackupPhase):
 *   ВЫБОР            — куда сохранить и что делать со старой копией
 *   ЗАПИСЬ           — показываем фразу, чтобы переписать на бумагу
 *   ПРОВЕРКА         — вводим слова под заданными номерами, сверяем с фразой
 *   РЕЗУЛЬТАТ        — сохранено или ошибка
 *   ШИФРОВКА         — кольцо + Argon2id
 */
internal class KeyBackupDialogBody(
    val onDismiss: () -> Unit,
    val viewModel: GarrotecViewModel,
    val words: List<Int>,
    val enteredWords: SnapshotStateList<String>,
    val repository: ActivityLauncher<String>,
    val phase: MutableState<BackupPhase>,
    val saveToFile: MutableState<Boolean>,
    val deleteOldCopy: MutableState<Boolean>,
    val expectedWords: MutableState<List<String>>,
    val onConfirm: (Boolean, String?) -> Unit,
    val result: MutableState<Pair<Boolean, String>?>
) : Function2<Composer, Int, Unit> {
    /**
     * The unchecked casts below do two things. They turn values cached as Any? in the slot table
     * back into function types, and they widen MutableState<T> to MutableState<Any?>. The casts
     * hold only because this same code stores each cached object at the same group position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when the low two bits of changed equal 2 and the composer is
        // skipping. For example, changed = 2 while skipping goes to skipToGroupEnd, but changed =
        // 0 runs the full body even while skipping.
        if ((changed and 3) != 2 || !composer.skipping) {
            // A trace event is opened only when tracing is active, and traceEventEnd at the end of
            // this branch uses the same check, so every start has an end.
            if (isTraceInProgress()) traceEventStart(
                -1709503147,
                changed,
                -1,
                "su.garrotec.ui.screens.KeyBackupDialog.<anonymous> (KeyBackupDialog.kt:131)"
            )

            // Reading phase.value subscribes this body to the phase state, so any write to it
            // recomposes and swaps the block. Each branch starts a replace group with its own key,
            // so a phase change drops the old block's slots instead of matching them against the
            // new block.
            when (phase.value) {
                // ВЫБОР
                BackupPhase.CHOOSE -> {
                    // Opens the CHOOSE group. The endReplaceGroup at the bottom of this branch
                    // must close it, or the following groups would nest inside it.
                    composer.startReplaceGroup(-1927293368)
                    backupTitle(composer, 6, "Резервная копия ключа")
                    // Explanatory text in the secondary colour at 13sp with an 18sp line height.
                    // The same argument pattern is repeated under each phase title.
                    Text__4IGK_g(
                        "Копия шифруется на телефоне фразой из 12 слов и Argon2id. Сервер не может её расшифровать.",
                        null,
                        Palette.textSecondary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        18.sp,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3078,
                        6,
                        130034
                    )
                    composer.emit {
                    Layouts.verticalSpace(12f, Modifier)
                    }
                    val cloudUpload = Icons.Default.CloudUpload
                    // The server option's selection is the negation of readFlag(saveToFile), while
                    // the file option below reads saveToFile.value directly. Both come from the
                    // same state, so a write to saveToFile recomputes both on the next pass.
                    val serverSelected = !readFlag(saveToFile)
                    composer.startReplaceGroup(-200700392)
                    // The callback is built only on the first pass, when the slot still holds
                    // Composer.Empty, and is stored for later passes. It captures the saveToFile
                    // holder rather than its value, so it never needs rebuilding, and whereOption
                    // keeps getting the same instance.
                    var selectServer = composer.rememberedValue()
                    if (selectServer == Composer.Empty) {
                        selectServer = AddOptionAction(
                            25,
                            saveToFile
                        )
                        composer.updateRememberedValue(selectServer)
                    }
                    composer.endReplaceGroup()
                    // The option row receives an icon, a title, a subtitle, the selected flag and
                    // the cached callback.
                    whereOption(
                        cloudUpload,
                        "На сервере",
                        "Восстановление по ключу аккаунта и фразе с любого телефона",
                        serverSelected,
                        selectServer as () -> Unit,
                        composer,
                        25008
                    )
                    // An 8dp gap separates the server option from the file option.
                    Spacer(
                        height_3ABfNKs(Modifier, Dp(8.0f.toFloat())),
                        composer,
                        6
                    )
                    val save = Icons.Default.Save
                    val fileSelected = saveToFile.value
                    composer.startReplaceGroup(-200690281)
                    // This uses the same caching pattern as the server callback but in its own
                    // replace group. It differs only by the integer argument 26 instead of 25, so
                    // the two cached instances never trade places.
                    var selectFile = composer.rememberedValue()
                    if (selectFile == Composer.Empty) {
                        selectFile = AddOptionAction(
                            26,
                            saveToFile
                        )
                        composer.updateRememberedValue(selectFile)
                    }
                    composer.endReplaceGroup()
                    whereOption(
                        save,
                        "Только у меня",
                        "Файл копии — вам. Сервер не получит ничего",
                        fileSelected,
                        selectFile as () -> Unit,
                        composer,
                        25008
                    )
                    // This group wraps the optional checkbox row. Whether the row is drawn or not,
                    // the remember slots after it (such as goNext) stay at the same positions.
                    composer.startReplaceGroup(-200688657)
                    // The delete-old-copy row is present only while saveToFile.value is true.
                    if (saveToFile.value) {
                        val paddedModifier = Modifier.padding(top = Dp(6.0f.toFloat()))
                        // The row places its children from the start and centres them vertically.
                        val rowPolicy = rowMeasurePolicy(
                            Arrangement.Start,
                            Alignment.CenterVertically,
                            composer,
                            48
                        )
                        // The key hash, the current composition locals and the materialized
                        // modifier are taken before the node starts, because they describe this
                        // position in the composition.
                        val keyHash = composer.compoundKeyHash
                        val compositionLocals =
                            composer.currentCompositionLocalMap
                        val composedModifier =
                            composer.materialize(
                                paddedModifier
                            )
                        val nodeFactory = ComposeUiNode.Constructor
                        // A layout node can only be created when an applier exists; otherwise
                        // invalidApplier is called before any node work.
                        if (composer.applier == null) invalidApplier()
                        composer.startReusableNode()
                        // On first insertion a new layout node is built from
                        // ComposeUiNode.Constructor. On later passes the node already at this
                        // position is reused.
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }

                        val updater = composer
                        // The helper receives the row policy and the locals, and its return value
                        // is passed as the setter argument to setCompositeKeyHash below.
                        val setKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(
                            ComposeUiNode.Companion,
                            updater,
                            rowPolicy,
                            updater,
                            compositionLocals
                        )
                        // The composite key hash is written only when the node is new or the
                        // remembered value differs from the current hash. This avoids rewriting it
                        // on every pass.
                        if (updater.inserting || updater.rememberedValue() != keyHash) {
                            ComposeHelpers.setCompositeKeyHash(keyHash, updater, keyHash, setKeyHash)
                        }
                        // The modifier is set last. For this row it carries the 6dp top padding.
                        Updater<ComposeUiNode>(updater).set(composedModifier, ComposeUiNode.SetModifier)
                        // deleteChecked is read while composing, so the checkbox shows the current
                        // value and this body recomposes when the value changes.
                        val deleteChecked = deleteOldCopy.value
                        composer.startReplaceGroup(777732766)
                        // The checkbox callback is built once and then reused. The deleteOldCopy
                        // holder is widened to MutableState<Any?> to fit StateSetterCallback.
                        var toggleDelete = composer.rememberedValue()
                        if (toggleDelete == Composer.Empty) {
                            toggleDelete = StateSetterCallback(12, deleteOldCopy as MutableState<Any?>)
                            composer.updateRememberedValue(toggleDelete)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                            Checkbox(deleteChecked, toggleDelete as (Boolean) -> Unit,
                                colors = CheckboxDefaults.colors(checkedColor = Palette.accent()))
                        }
                        // The checkbox label is drawn in white at 0.85 alpha, inside the same row
                        // as the checkbox.
                        Text__4IGK_g(
                            "Заодно стереть прежнюю копию с сервера",
                            null,
                            Color.White.copy(alpha = 0.85f),
                            13.sp,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0, 0, null, null,
                            composer,
                            3462,
                            0,
                            131058
                        )
                        // Closes the row node. It must come after both children and before
                        // endReplaceGroup, or the group would end with a node still open.
                        composer.endNode()
                    }
                    // The optional group is closed on both paths, whether or not the row was
                    // drawn.
                    composer.endReplaceGroup()
                    composer.emit {
                    Layouts.verticalSpace(14f, Modifier)
                    }
                    // onDismiss is a constructor field and is paired directly with the label, so
                    // the cancel button needs no cached callback.
                    val cancelButton = Pair("Отмена", onDismiss)
                    composer.startReplaceGroup(-200667230)
                    // The next-step callback is built once and captures the phase holder, not its
                    // current value.
                    var goNext = composer.rememberedValue()
                    if (goNext == Composer.Empty) {
                        goNext = AddOptionAction(
                            27,
                            phase
                        )
                        composer.updateRememberedValue(goNext)
                    }
                    composer.endReplaceGroup()
                    backupButtons(
                        cancelButton,
                        Pair("Дальше", goNext as () -> Unit),
                        false,
                        false,
                        composer,
                        48,
                        12
                    )
                    // Closes the CHOOSE group opened at the top of this branch.
                    composer.endReplaceGroup()
                }

                // ЗАПИСЬ
                BackupPhase.WRITE -> {
                    // Opens the WRITE group.
                    composer.startReplaceGroup(-1925607743)
                    backupTitle(composer, 6, "Запишите фразу")
                    Text__4IGK_g(
                        "Только на бумаге — не скриншотом и не в заметках. Без фразы копию не открыть никому, и нам тоже.",
                        null,
                        Palette.textSecondary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        18.sp,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3078,
                        6,
                        130034
                    )
                    // The grid shows the list returned by DrawUtils.composeSpacerHeightState,
                    // which is given expectedWords. The result is cast unchecked to List<String>,
                    // so it must hold strings.
                    phraseGrid(
                        DrawUtils.composeSpacerHeightState(
                            12f,
                            Modifier,
                            composer,
                            6,
                            expectedWords
                        ) as List<String>,
                        composer,
                        0
                    )
                    composer.emit {
                    Layouts.verticalSpace(6f, Modifier)
                    }
                    // Clipping to a 10dp rounded shape comes before clickable, so the click
                    // feedback follows the rounded corners. The 6dp padding is applied after
                    // clickable, so the touch area includes the padding.
                    val clippedModifier = Modifier.clip(RoundedCornerShape_0680j_4(Dp(10.0f.toFloat())))
                    composer.startReplaceGroup(-200648598)
                    // Unlike the other callbacks, this one is rebuilt whenever the viewModel
                    // instance changes. It holds that instance, so a reused callback would keep
                    // calling the old one.
                    val viewModelChanged = composer.changedInstance(viewModel)
                    var regenerate = composer.rememberedValue()
                    if (viewModelChanged || regenerate == Composer.Empty) {
                        regenerate = ChatScreenActionHandler(
                            viewModel,
                            expectedWords as MutableState<Any?>,
                            1
                        )
                        composer.updateRememberedValue(regenerate)
                    }
                    composer.endReplaceGroup()
                    val paddedModifier = padding_3ABfNKs(
                        clippedModifier.clickable(onClick = regenerate as () -> Unit),
                        Dp(6.0f.toFloat())
                    )
                    // The row uses the same node sequence as the checkbox row. Its children here
                    // are the refresh icon, a gap and the label, and the whole row is clickable.
                    val rowPolicy = rowMeasurePolicy(
                        Arrangement.Start,
                        Alignment.CenterVertically,
                        composer,
                        48
                    )
                    val keyHash = composer.compoundKeyHash
                    val compositionLocals2 =
                        composer.currentCompositionLocalMap
                    val composedModifier2 =
                        composer.materialize(
                            paddedModifier
                        )
                    val nodeFactory = ComposeUiNode.Constructor
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }

                    val updater = composer
                    val setKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(
                        ComposeUiNode.Companion,
                        updater,
                        rowPolicy,
                        updater,
                        compositionLocals2
                    )
                    if (updater.inserting || updater.rememberedValue() != keyHash) {
                        ComposeHelpers.setCompositeKeyHash(keyHash, updater, keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(updater).set(composedModifier2, ComposeUiNode.SetModifier)
                    val refreshIcon = Icons.Default.Refresh
                    val accent = Palette.accent()
                    // A 16dp refresh icon in the accent colour, with no content description.
                    Icon_ww6aTOc(
                        refreshIcon,
                        null,
                        size_3ABfNKs(
                            Modifier,
                            Dp(16.0f.toFloat())
                        ),
                        accent,
                        composer,
                        432,
                        0
                    )
                    // A 6dp horizontal gap separates the icon from its label.
                    Spacer(
                        width_3ABfNKs(
                            Modifier,
                            Dp(6.0f.toFloat())
                        ),
                        composer,
                        6
                    )
                    Text__4IGK_g(
                        "Другая фраза",
                        null,
                        Palette.accent(),
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3078,
                        0,
                        131058
                    )
                    // Закрывает строку и добавляет отступ
                    Layouts.endNodeAndSpace(
                        composer,
                        10.0f,
                        Modifier,
                        composer,
                        6
                    )
                    composer.startReplaceGroup(-200633119)
                    // The back callback is cached in its own group and captures the phase holder.
                    var goBack = composer.rememberedValue()
                    if (goBack == Composer.Empty) {
                        goBack = AddOptionAction(
                            28,
                            phase
                        )
                        composer.updateRememberedValue(goBack)
                    }
                    composer.endReplaceGroup()
                    val backButton = Pair("Назад", goBack as () -> Unit)
                    composer.startReplaceGroup(-200631455)
                    // The "written it down" callback is cached in its own group. It differs from
                    // the back callback only by the integer argument 29 instead of 28.
                    var confirmWritten = composer.rememberedValue()
                    if (confirmWritten == Composer.Empty) {
                        confirmWritten = AddOptionAction(
                            29,
                            phase
                        )
                        composer.updateRememberedValue(confirmWritten)
                    }
                    composer.endReplaceGroup()
                    backupButtons(
                        backButton,
                        Pair("Записал", confirmWritten as () -> Unit),
                        false,
                        false,
                        composer,
                        54,
                        12
                    )
                    // Closes the WRITE group.
                    composer.endReplaceGroup()
                }

                // ПРОВЕРКА
                BackupPhase.VERIFY -> {
                    // Opens the VERIFY group.
                    composer.startReplaceGroup(-1924481978)
                    backupTitle(composer, 6, "Проверка")
                    Text__4IGK_g(
                        "Введите слова под этими номерами — так видно, что фраза записана верно.",
                        null,
                        Palette.textSecondary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        18.sp,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3078,
                        6,
                        130034
                    )
                    // Отступ и открытие группы полей ввода
                    DrawUtils.spaceAndStartGroup(10f, Modifier, composer, 6, -200620395)
                    // One input is drawn per entry of words. position indexes enteredWords, and
                    // wordIndex indexes the phrase, shown 1-based in the label. For example, words
                    // = [2, 7, 11] gives the labels №3, №8 and №12, with the typed text kept in
                    // enteredWords[0..2]. enteredWords must have at least words.size entries, or
                    // indexing throws.
                    words.forEachIndexed { position, wordIndex ->
                        val entered = enteredWords[position]
                        composer.startReplaceGroup(777795384)
                        // Uses `or` rather than `||` so that both changed calls always run. Each
                        // call records its value in the slot table, so short-circuiting would
                        // shift later slot reads. The callback is rebuilt when the list instance
                        // or the position changes.
                        val inputChanged = composer.changed(enteredWords) or composer.changed(position)
                        var onWordChange = composer.rememberedValue()
                        if (inputChanged || onWordChange == Composer.Empty) {
                            onWordChange = ProgressRingActions(enteredWords, position, 1)
                            composer.updateRememberedValue(onWordChange)
                        }
                        composer.endReplaceGroup()
                        // Each input gets the current text, the cached change callback and the
                        // numbered label.
                        composer.emit {
                            AccountScreens.KInput(
                            entered,
                            onWordChange as (String) -> Unit,
                            "Слово №${wordIndex + 1}")
                        }
                        composer.emit {
                        Layouts.verticalSpace(
                            6f,
                            Modifier
                        )
                        }
                    }
                    // Closes the group opened by DrawUtils.spaceAndStartGroup; the two calls must
                    // stay paired.
                    composer.endReplaceGroup()
                    // True when every requested word, after Mnemonic.normalizePhrase, equals
                    // expectedWords.value at its wordIndex. For example, with words = [2], it
                    // compares the normalized enteredWords[0] against expectedWords.value[2]. An
                    // empty words list gives true. Every wordIndex must be below the size of
                    // expectedWords.value.
                    val phraseMatches = words.withIndex().all { (position, wordIndex) ->
                        Mnemonic.normalizePhrase(enteredWords[position]) == expectedWords.value[wordIndex]
                    }
                    // anyEntered and the blank check cover every entry of enteredWords, not only
                    // the first words.size entries. With an empty enteredWords, anyEntered is
                    // false, so no error appears.
                    val anyEntered = enteredWords.any { it.isNotBlank() }
                    // This group wraps the conditional error text, so the remember slots that
                    // follow keep their positions whether or not the error is shown.
                    composer.startReplaceGroup(-200608216)
                    // Ошибку показываем, только когда заполнены все поля
                    if (anyEntered && !phraseMatches && enteredWords.none { it.isBlank() }) {
                        // The mismatch message is drawn in the palette's error colour.
                        Text__4IGK_g(
                            "Есть ошибка — сверьтесь с записью",
                            null,
                            Palette.error,
                            13.sp,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0, 0, null, null,
                            composer,
                            3078,
                            0,
                            131058
                        )
                        composer.emit {
                        Layouts.verticalSpace(
                            6f,
                            Modifier
                        )
                        }
                    }
                    composer.endReplaceGroup()
                    // A 6dp gap sits before the button row.
                    Spacer(
                        height_3ABfNKs(
                            Modifier,
                            Dp(6.0f.toFloat())
                        ),
                        composer,
                        6
                    )
                    composer.startReplaceGroup(-200597310)
                    // The back callback here is a StateAction holding the phase holder. It is
                    // cached in its own group and is a different class from the back callback in
                    // WRITE.
                    var goBack = composer.rememberedValue()
                    if (goBack == Composer.Empty) {
                        goBack = StateAction(
                            0,
                            phase
                        )
                        composer.updateRememberedValue(goBack)
                    }
                    composer.endReplaceGroup()
                    val backButton = Pair("Назад", goBack as () -> Unit)
                    // The save button label follows readFlag(saveToFile): the file label when it
                    // is true, the server label otherwise.
                    val saveLabel = if (readFlag(saveToFile)) {
                        "Сохранить файл"
                    } else {
                        "Сохранить на сервере"
                    }
                    composer.startReplaceGroup(-200592942)
                    // The save callback holds phraseMatches by value, so it is rebuilt whenever
                    // that flag changes. It is also rebuilt when the repository or viewModel
                    // instance changes. `or` keeps all three change checks running, so their slots
                    // stay aligned.
                    val saveChanged = composer.changed(phraseMatches) or
                        composer.changedInstance(repository) or
                        composer.changedInstance(viewModel)
                    var saveAction = composer.rememberedValue()
                    if (saveChanged || saveAction == Composer.Empty) {
                        // The save callback receives the match flag, the launcher, the view model,
                        // onConfirm, and the phase, saveToFile and expectedWords holders widened
                        // to MutableState<Any?>.
                        val trigger = ClickAction(
                            phraseMatches,
                            repository,
                            viewModel,
                            onConfirm,
                            phase as MutableState<Any?>,
                            saveToFile as MutableState<Any?>,
                            expectedWords as MutableState<Any?>
                        )
                        // The new instance is stored for later passes and also used on this pass.
                        composer.updateRememberedValue(trigger)
                        saveAction = trigger
                    }
                    composer.endReplaceGroup()
                    // Only here is the third flag to backupButtons not the constant false: it is
                    // phraseMatches.
                    backupButtons(
                        backButton,
                        Pair(saveLabel, saveAction as () -> Unit),
                        phraseMatches,
                        false,
                        composer,
                        6,
                        8
                    )
                    // Closes the VERIFY group.
                    composer.endReplaceGroup()
                }

                // ШИФРОВКА
                BackupPhase.ENCODING -> {
                    // Opens the ENCODING group. It holds only a title and a progress row, with no
                    // buttons.
                    composer.startReplaceGroup(-1922815449)
                    backupTitle(composer, 6, "Шифрую копию")
                    // The progress row uses the same node sequence as the other rows, with an
                    // unmodified Modifier.
                    val rowPolicy = rowMeasurePolicy(
                        Arrangement.Start,
                        Alignment.CenterVertically,
                        composer,
                        48
                    )
                    val keyHash =
                        composer.compoundKeyHash
                    val compositionLocals6 =
                        composer.currentCompositionLocalMap
                    val composedModifier6 =
                        composer.materialize(
                            Modifier
                        )
                    val nodeFactory = ComposeUiNode.Constructor
                    if (composer.applier == null) invalidApplier()
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }

                    val updater = composer
                    val setKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(
                        ComposeUiNode.Companion,
                        updater,
                        rowPolicy,
                        updater,
                        compositionLocals6
                    )
                    if (updater.inserting || updater.rememberedValue() != keyHash) {
                        ComposeHelpers.setCompositeKeyHash(keyHash, updater, keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(updater).set(composedModifier6, ComposeUiNode.SetModifier)
                    val accent = Palette.accent()
                    // A 22dp spinner in the accent colour with a 2dp stroke width.
                    CircularProgressIndicator_LxG7B9w(
                        size_3ABfNKs(
                            Modifier,
                            Dp(22.0f.toFloat())
                        ),
                        accent,
                        Dp(2.0f.toFloat()),
                        0L,
                        0,
                        composer,
                        390,
                        24
                    )
                    // A 12dp gap separates the spinner from the text.
                    Spacer(
                        width_3ABfNKs(Modifier, Dp(12f)),
                        composer,
                        6
                    )
                    Text__4IGK_g(
                        "Argon2id, несколько секунд…",
                        null,
                        Palette.textSecondary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3078,
                        0,
                        131058
                    )
                    // The row node is closed before the group, so the node ends inside the
                    // ENCODING group.
                    composer.endNode()
                    composer.endReplaceGroup()
                }

                // РЕЗУЛЬТАТ
                BackupPhase.RESULT -> {
                    // Opens the RESULT group.
                    composer.startReplaceGroup(-1922382689)
                    // A missing result is treated as Pair(false, ""). In that case the failure
                    // title is shown, and the message is empty and drawn in the error colour.
                    val pair = result.value ?: Pair(false, "")
                    val succeeded = pair.first
                    val message = pair.second
                    // The title is chosen from the success flag: "Готово" on success, "Не
                    // получилось" otherwise.
                    backupTitle(
                        composer,
                        0,
                        if (succeeded) "Готово" else "Не получилось"
                    )
                    // The message is drawn in white at 0.85 alpha on success and in the palette's
                    // error colour on failure.
                    Text__4IGK_g(
                        message,
                        null,
                        if (succeeded) Color.White.copy(alpha = 0.85f) else Palette.error,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        18.sp,
                        0,
                        false,
                        0, 0, null, null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    composer.emit {
                    Layouts.verticalSpace(
                        14f,
                        Modifier
                    )
                    }
                    // No left button is passed here, only "Закрыть", which calls onDismiss
                    // directly.
                    backupButtons(
                        null,
                        Pair("Закрыть", onDismiss),
                        false,
                        false,
                        composer,
                        6,
                        12
                    )
                    // Closes the RESULT group.
                    composer.endReplaceGroup()
                }
            }
            // Closes the trace event under the same tracing check that opened it.
            if (isTraceInProgress()) traceEventEnd()
        } else {
            // When the body is skipped, the content already composed in this group stays as it is.
            composer.skipToGroupEnd()
        }
    }
}
