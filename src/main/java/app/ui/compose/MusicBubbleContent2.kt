/*
 * Builds the music bubble's layout by driving a Compose Composer step by step. A root box stacks a
 * gradient layer and a cover layer under a padded column. The column holds a header row (disc,
 * title block with waveform and times), a controls row, a chips row and, while showComments is
 * true, a comment list with an input row. Every layout node follows one sequence: open a reusable
 * node, apply its measure policy, locals and modifier, then close it with endNode, so the endNode
 * calls must mirror the opened nodes in reverse. Click, seek and send handlers are kept in
 * remembered slots and rebuilt only when one of their keys changes. Comment text, the comment list
 * and the two toggles live in shared MutableState fields, and the values read here cause
 * recomposition when they change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

import ui.chat.HapticToggleAction as HapticToggle
import actions.SeekHandler
import chips.ChipLabel
import app.ui.compose.StateUpdaterLambda
import input.SendCommentAction
import app.ui.compose.ComposeNodeHelper
import send.SendCommentClick
import app.compose.ModifierHelper
import app.camera.usecase.ComposeUtils
import app.theme.ThemeAccents
import app.util.TimeFormatter

import su.garrotec.viewmodel.MusicComment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize

/**
 * Content of the music bubble: gradient and cover backdrop, the player header with waveform and
 * time labels, the control row, the action chips and the optional comment section with its input.
 */
class MusicBubbleContent2(
    val palette: TrackTint,
    val tint: Color,
    val coverUrl: String,
    val isActive: Boolean,
    val isLiked: Boolean,
    val isLoading: Boolean,
    val progress: Float,
    val track: MusicMessage,
    val context: Context,
    val onClick: ((Int) -> Unit)?,
    val listener: MusicPlayState,
    val waveform: FloatArray,
    val haptics: HapticFeedback,
    val showHeart: Boolean,
    val position: Float,
    val duration: Float,
    val draft: String,
    val commentInputState: MutableState<Boolean>,
    val showComments: MutableState<Boolean>,
    val onClose: (() -> Unit)?,
    val comments: MutableState<List<MusicComment>>,
    val commentText: MutableState<String>,
    val onSend: (MusicMessage, String) -> Unit,
    val keyboardController: SoftwareKeyboardController?,
    val focusRequester: FocusRequester,
) : Function2<Composer, Int, Unit> {
    /**
     * Runs as the composable body: it either skips entirely or emits the whole tree top to bottom
     * in one pass. Only the two low bits of the caller's changed flags are inspected here.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // With changed = 6, 6 and 3 gives 2, so if the composer also reports skipping, the
        // previous output is reused unchanged. With changed = 1 the mask gives 1 and the body
        // runs.
        if ((changed and 0x3) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace markers are emitted only while a system trace is recording. The end call at
            // the bottom has the same guard, so start and end stay paired.
            if (isTraceInProgress()) {
                traceEventStart(-1676724542, changed, -1, "su.garrotec.ui.screens.MusicBubble.<anonymous>.<anonymous>.<anonymous> (MusicBubble.kt:370)")
            }
            // Used only as an identity key in the change checks of the play, seek and control
            // handlers, so a different instance rebuilds them.
            val viewModel = MusicPlayer

            // Root box holding the backdrop layers and the content column
            val rootPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            // Node setup, repeated for every layout below. The key hash and the current
            // composition locals are captured before the node opens. The modifier is materialized
            // against this composer so that composed modifiers resolve against its locals.
            val rootKeyHash = composer.compoundKeyHash
            val rootLocals = composer.currentCompositionLocalMap
            val rootModifier = composer.materialize(Modifier)
            // Nodes can only be built with an applier attached. Without one, the shared error
            // helper is called before any node is opened.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first composition a fresh layout node is created. On recomposition the existing
            // node at this position is reused, so its state and measurement carry over.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            // Writes the measure policy and locals to the node. The returned value is passed on to
            // the key-hash step.
            val rootSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, rootPolicy, composer, rootLocals)
            // Re-applies the key hash only when inserting or when the stored slot value differs,
            // so an unchanged node skips the extra write.
            if (composer.inserting || composer.rememberedValue() != rootKeyHash) {
                ComposeNodeHelper.applyKeyHash(rootKeyHash, composer, rootKeyHash, rootSetHash)
            }
            // Sets the modifier last, after policy and locals. It stays on the node until a later
            // recomposition replaces it.
            Updater<ComposeUiNode>(composer).set(rootModifier, ComposeUiNode.SetModifier)
            val boxScope: BoxScope = BoxScopeInstance
            // matchParentSize makes both backdrop layers take the box's size from the content
            // column instead of adding to it, so the bubble is only as large as its content.
            val boxScopeInstance: Modifier = with(boxScope) { Modifier.matchParentSize() }
            // Builds a four-stop gradient from top-left to bottom-right: a fixed color at 30%
            // alpha, the palette's secondary at 14%, the tint fully transparent and the palette's
            // primary at 10%. These low alphas keep the colors faint behind the text.
            val listOf = listOf(
                Color(4288305966L).copy(alpha = 0.3f),
                palette.secondary.copy(alpha = 0.14f),
                tint.copy(alpha = 0.0f),
                palette.primary.copy(alpha = 0.1f),
            )
            // Drawn first, so it sits beneath the cover layer and the content column that follow
            // in the same box.
            Box(boxScopeInstance.background(Brush.linearGradient(listOf)), composer, 0)
            val boxScopeInstance2: Modifier = with(boxScope) { Modifier.matchParentSize() }
            // Cover layer, clipped to the box so the image cannot draw past the bubble's edges. It
            // receives the cover URL and the active flag.
            StateUpdaterLambda.invokeCover(coverUrl, isActive, boxScopeInstance2.clipToBounds(), 0.0f, composer, 0, 8)

            // Content column
            val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            // Content column, padded 10 dp on three sides and 8 dp at the bottom. As the root
            // box's third child, it draws above both backdrop layers.
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 8.dp))
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val columnSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, columnPolicy, composer, columnLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                ComposeNodeHelper.applyKeyHash(columnKeyHash, composer, columnKeyHash, columnSetHash)
            }
            Updater<ComposeUiNode>(composer).set(columnModifier, ComposeUiNode.SetModifier)

            // Header row: cover with play button, title block
            val headerPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            // Header row, which centers its children vertically so the 70 dp cover box and the
            // title block line up on their midlines.
            val headerKeyHash = composer.compoundKeyHash
            val headerLocals = composer.currentCompositionLocalMap
            val headerModifier = composer.materialize(Modifier)
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val headerSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, headerPolicy, composer, headerLocals)
            if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
                ComposeNodeHelper.applyKeyHash(headerKeyHash, composer, headerKeyHash, headerSetHash)
            }
            Updater<ComposeUiNode>(composer).set(headerModifier, ComposeUiNode.SetModifier)
            val rowScope: RowScope = RowScopeInstance

            // The cover box centers its children, so the disc emitted below sits in the middle of
            // the 70 dp radial glow.
            val coverPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val coverKeyHash = composer.compoundKeyHash
            val coverLocals = composer.currentCompositionLocalMap
            val coverModifier = composer.materialize(Modifier)
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val coverSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, coverPolicy, composer, coverLocals)
            if (composer.inserting || composer.rememberedValue() != coverKeyHash) {
                ComposeNodeHelper.applyKeyHash(coverKeyHash, composer, coverKeyHash, coverSetHash)
            }
            Updater<ComposeUiNode>(composer).set(coverModifier, ComposeUiNode.SetModifier)
            // The circle clip comes before the radial gradient, so the glow fades from primary at
            // 35% alpha to transparent inside a 70 dp circle.
            val sizeIn: Modifier = Modifier.size(70.dp).clip(CircleShape)
            val listOf2: List<Color> = listOf(palette.primary.copy(alpha = 0.35f), Color.Transparent)
            Box(sizeIn.background(Brush.radialGradient(listOf2)), composer, 0)
            // Play handler slot. Each check uses the non-short-circuit or, so every changed call
            // runs and records its value each time. With ||, a true first check would skip the
            // later ones and shift the slots they read.
            composer.startReplaceGroup(977210942)
            val playChanged = composer.changedInstance(viewModel) or composer.changed(track) or
                composer.changedInstance(context) or composer.changed(onClick)
            var playAction = composer.rememberedValue()
            // Composer.Empty marks a slot never written, so first composition always builds the
            // handler. After that, a new one is made only if a key changed.
            if (playChanged || playAction == Composer.Empty) {
                playAction = TrackAction(track, context, onClick, 0)
                composer.updateRememberedValue(playAction)
            }
            composer.endReplaceGroup()
            // The disc receives the remembered handler, so its click action keeps the same
            // identity across recompositions while the keys hold.
            composer.emit { musicDisc(palette, isActive, isLoading, playAction as () -> Unit, 60f) }
            // The cover box closes before the gap to the title block.
            composer.endNode()
            // 8 dp gap between the cover and the title block.
            Spacer(Modifier.width(8.dp), composer, 6)

            // Title, artist, waveform and time labels
            val infoPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val infoKeyHash = composer.compoundKeyHash
            val infoLocals = composer.currentCompositionLocalMap
            // weight(1f) gives the info column all width left after the cover and gap. Long titles
            // therefore ellipsize instead of widening the row.
            val infoModifier = composer.materialize(with(rowScope) { Modifier.weight(1f) })
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val infoSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, infoPolicy, composer, infoLocals)
            if (composer.inserting || composer.rememberedValue() != infoKeyHash) {
                ComposeNodeHelper.applyKeyHash(infoKeyHash, composer, infoKeyHash, infoSetHash)
            }
            Updater<ComposeUiNode>(composer).set(infoModifier, ComposeUiNode.SetModifier)

            // Title row: optional heart, title, equalizer while active and a format badge, all
            // centered vertically.
            val titlePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            val titleKeyHash = composer.compoundKeyHash
            val titleLocals = composer.currentCompositionLocalMap
            val titleModifier = composer.materialize(Modifier)
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val titleSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, titlePolicy, composer, titleLocals)
            if (composer.inserting || composer.rememberedValue() != titleKeyHash) {
                ComposeNodeHelper.applyKeyHash(titleKeyHash, composer, titleKeyHash, titleSetHash)
            }
            ComposeNodeHelper.applyModifier(ComposeUiNode.Companion, composer, titleModifier, composer, 877750362)
            // The heart glyph precedes the title only when showHeart is set.
            if (showHeart) {
                Text__4IGK_g("♥ ", null, Color(4294922152L), 14.sp, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026)
            }
            composer.endReplaceGroup()
            val title: String = track.title
            // A blank title, including one made only of spaces, falls back to a fixed label, so
            // the row never shows empty text.
            val titleText: String = if (title.isBlank()) "Музыка" else title
            // weight(1f, false) lets the title shrink to leave room for the equalizer and badge,
            // but never stretch past its own text. With maxLines 1 and Ellipsis, overflow ends in
            // an ellipsis.
            Text__4IGK_g(titleText, with(rowScope) { Modifier.weight(1f, false) }, Color.White, 14.sp, null, FontWeight.Bold, null, 0L, null, null, 0L, TextOverflow.Ellipsis, false, 1, 0, null, null, composer, 200064, 3120, 120784)
            composer.startReplaceGroup(877775123)
            val accent = palette.primary
            // The equalizer and its 6 dp gap appear only while isActive, tinted with the palette's
            // primary.
            if (isActive) {
                Spacer(Modifier.width(6.dp), composer, 6)
                composer.emit { MusicEqualizer(accent) }
            }
            composer.endReplaceGroup()
            // Short format badge, shown only for one to five characters
            var tag: String? = track.format.trim().uppercase(Locale.ROOT)
            // Example: format " mp3" becomes "MP3", length 3, and is shown. An empty value, or a
            // six-character one such as "FLAC24", becomes null and hides the badge. Locale.ROOT
            // keeps the uppercase mapping the same under every device locale.
            if (tag!!.length <= 0 || tag.length > 5) {
                tag = null
            }
            composer.startReplaceGroup(877785851)
            if (tag != null) {
                // The badge font size comes from a shared helper rather than a fixed sp value. The
                // badge text is wrapped by the clip and border helpers with radius 8, then padded
                // 6 by 2 dp.
                val badgeSize = ComposeUtils.spacerWidthSp(6f, Modifier, composer, 6, 10)
                Text__4IGK_g(tag, ModifierHelper.roundedBorder(8f, ModifierHelper.clipRounded(8f, Modifier), 1.dp, Color.White.copy(alpha = 0.25f)).padding(horizontal = 6.dp, vertical = 2.dp), Color.White.copy(alpha = 0.85f), badgeSize, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131024)
            }
            composer.endReplaceGroup()
            // Closes the title row. The artist line and waveform below belong to the info column
            // again.
            composer.endNode()
            val artist: String = track.artist
            // A blank artist name also falls back to a fixed label. The muted color read next is
            // reused for the duration text further down.
            val artistText: String = if (artist.isBlank()) "Неизвестный" else artist
            val mutedColor = ThemeAccents.getSecondaryState()
            Text__4IGK_g(artistText, null, mutedColor, 11.sp, null, null, null, 0L, null, null, 0L, TextOverflow.Ellipsis, false, 1, 0, null, null, composer, 3072, 3120, 120818)
            ComposeUtils.composeSpacerHeight(4f, Modifier, composer, 6, 877812347)
            // Seek handler keys: like flag, listener, haptics, player, track, context and click
            // callback. A change in any of them rebuilds the waveform's seek lambda, so it never
            // keeps an older track or listener.
            val seekChanged = composer.changed(isLiked) or composer.changed(listener) or
                composer.changedInstance(haptics) or composer.changedInstance(viewModel) or
                composer.changed(track) or composer.changedInstance(context) or composer.changed(onClick)
            var seekAction = composer.rememberedValue()
            if (seekChanged || seekAction == Composer.Empty) {
                seekAction = WaveformSeekHandler(isLiked, listener, haptics, track, context, onClick)
                composer.updateRememberedValue(seekAction)
            }
            composer.endReplaceGroup()
            // The waveform gets the progress, a palette built from primary and secondary, the like
            // flag and the remembered seek lambda, which takes a float argument.
            composer.emit { MusicWaveform(waveform, progress, DiscPalette(palette.primary, palette.secondary), isLiked, seekAction as (Float) -> Unit) }

            // Time row, which spans the full info width. The weighted spacer between its two
            // labels pushes the duration to the right edge.
            val timePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
            val timeKeyHash = composer.compoundKeyHash
            val timeLocals = composer.currentCompositionLocalMap
            val timeModifier = composer.materialize(Modifier.fillMaxWidth())
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val timeSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, timePolicy, composer, timeLocals)
            if (composer.inserting || composer.rememberedValue() != timeKeyHash) {
                ComposeNodeHelper.applyKeyHash(timeKeyHash, composer, timeKeyHash, timeSetHash)
            }
            Updater<ComposeUiNode>(composer).set(timeModifier, ComposeUiNode.SetModifier)
            // While loading, the left label shows a fixed loading text instead of the formatted
            // position. Its color is the accent when liked and the tertiary theme color otherwise.
            val positionText: String = if (isLoading) "загрузка…" else TimeFormatter.format(position)
            Text__4IGK_g(positionText, null, if (isLiked) accent else ThemeAccents.tertiaryState, 10.sp, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
            Spacer(with(rowScope) { Modifier.weight(1f) }, composer, 0)
            Text__4IGK_g(TimeFormatter.format(duration), null, mutedColor, 10.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
            // Three closes in order: time row, info column, header row. Any other order would
            // attach the following children to the wrong parent.
            composer.endNode()
            composer.endNode()
            composer.endNode()
            // 4 dp gap between the header and the controls.
            Spacer(Modifier.height(4.dp), composer, 6)

            // Playback controls
            composer.startReplaceGroup(1006770304)
            // The controls use their own track action, built with a different integer argument
            // than the disc's. It lives in a separate slot, so the two handlers are remembered
            // independently.
            val controlChanged = composer.changedInstance(viewModel) or composer.changed(track) or
                composer.changedInstance(context) or composer.changed(onClick)
            var controlAction = composer.rememberedValue()
            if (controlChanged || controlAction == Composer.Empty) {
                controlAction = TrackAction(track, context, onClick, 1)
                composer.updateRememberedValue(controlAction)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1006773397)
            // The controls' seek handler depends only on the like flag, listener and player, so
            // track or context changes do not rebuild it.
            val controlSeekChanged = composer.changed(isLiked) or composer.changed(listener) or
                composer.changedInstance(viewModel)
            var controlSeek = composer.rememberedValue()
            if (controlSeekChanged || controlSeek == Composer.Empty) {
                controlSeek = SeekHandler(isLiked, listener)
                composer.updateRememberedValue(controlSeek)
            }
            composer.endReplaceGroup()
            // The controls row receives like, active, loading and progress state, the palette and
            // both remembered handlers.
            composer.emit { MusicControlsRow(isLiked, isActive, isLoading, progress, DiscPalette(palette.primary, palette.secondary), controlAction as () -> Unit, controlSeek as (Float) -> Unit) }
            Spacer(Modifier.height(4.dp), composer, 6)

            // Action chips row
            val actionsPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            val actionsKeyHash = composer.compoundKeyHash
            val actionsLocals = composer.currentCompositionLocalMap
            val actionsModifier = composer.materialize(Modifier)
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val actionsSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, actionsPolicy, composer, actionsLocals)
            if (composer.inserting || composer.rememberedValue() != actionsKeyHash) {
                ComposeNodeHelper.applyKeyHash(actionsKeyHash, composer, actionsKeyHash, actionsSetHash)
            }
            Updater<ComposeUiNode>(composer).set(actionsModifier, ComposeUiNode.SetModifier)
            // Only the length is checked, so any non-empty draft sets the chip's first flag, even
            // one made of whitespace.
            val hasDraft: Boolean = draft.length > 0
            composer.startReplaceGroup(-1733436776)
            // The toggle is keyed on the haptics instance and the input-state holder itself. The
            // holder's current value is not compared here.
            val draftChanged = composer.changedInstance(haptics) or composer.changed(commentInputState)
            var draftToggle = composer.rememberedValue()
            if (draftChanged || draftToggle == Composer.Empty) {
                draftToggle = HapticToggle(haptics, commentInputState, 3)
                composer.updateRememberedValue(draftToggle)
            }
            composer.endReplaceGroup()
            // The draft chip's label is a remembered composable lambda built from the draft text.
            val draftLabel = rememberComposableLambda(1220433012, true, ChipLabel(draft, 1), composer, 54)
            composer.emit { MusicChip(hasDraft, palette.primary, draftToggle as () -> Unit, ui.chat.composableCast<@Composable RowScope.() -> Unit>(draftLabel)) }
            Spacer(Modifier.width(10.dp), composer, 6)
            // Reading showComments.value during composition subscribes this content to that state.
            // Toggling it recomposes this chip and the comment section below.
            val hasComments: Boolean = showComments.value
            val commentsColor = ThemeAccents.accentLilac()
            composer.startReplaceGroup(-1733416916)
            val commentsChanged = composer.changed(showComments) or composer.changed(commentInputState)
            var commentsToggle = composer.rememberedValue()
            if (commentsChanged || commentsToggle == Composer.Empty) {
                // The comments toggle is built from both the visibility and input state holders,
                // and is rebuilt only when either holder changes.
                commentsToggle = CommentsToggle(1, showComments, commentInputState)
                composer.updateRememberedValue(commentsToggle)
            }
            composer.endReplaceGroup()
            // The comments chip's label is built from the visibility state and the comment list.
            composer.emit { MusicChip(hasComments, commentsColor, commentsToggle as () -> Unit, ui.chat.composableCast<@Composable RowScope.() -> Unit>(rememberComposableLambda(130009771, true, CommentsChipLabel(showComments, comments), composer, 54))) }
            // The weighted spacer takes the remaining width, pushing the close button to the right
            // end of the row.
            Spacer(with(rowScope) { Modifier.weight(1f) }, composer, 0)
            composer.startReplaceGroup(-1733377524)
            val close = onClose
            // The close button appears only when a close callback is supplied. It is a 32 dp
            // circle with a faint gold fill and a gold border.
            if (close != null) {
                val accentGold: Color = ThemeAccents.accentGold
                IconButton(close, Modifier.size(32.dp).clip(CircleShape).background(accentGold.copy(alpha = 0.14f)).border(1.dp, accentGold.copy(alpha = 0.45f), CircleShape), false, null, null, ComposeLambdas.closeIcon, composer, 196608, 28)
            }
            composer.endReplaceGroup()
            // Closes the chips row.
            composer.endNode()

            // Comment section
            composer.startReplaceGroup(1006876050)
            // The divider, list and input exist only while showComments is true. The group around
            // them opens even when the section is hidden, so the group structure is the same
            // either way.
            if (showComments.value) {
                ModifierHelper.spacerHeight(9, Modifier, composer, 6)
                // 1 dp full-width divider at 7% white.
                Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.07f)), composer, 6)
                // The placeholder branch is taken when the list returned by the helper is empty.
                // Otherwise the rows come from comments.value.
                if ((ComposeUtils.rememberEmptyListState(7, Modifier, composer, 6, comments) as List<*>).isEmpty()) {
                    composer.startReplaceGroup(1148758263)
                    Text__4IGK_g("Комментариев пока нет", null, ThemeAccents.tertiaryState, 11.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    Spacer(Modifier.height(6.dp), composer, 6)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1148957965)
                    // Only the newest six entries are shown. With 10 comments, takeLast(6) yields
                    // indices 4 to 9; with 3, it yields all 3.
                    for (comment in comments.value.takeLast(6)) {
                        composer.emit { CommentRowSimple(comment) }
                        ModifierHelper.spacerHeight(5, Modifier, composer, 6)
                    }
                    composer.endReplaceGroup()
                }

                // Input row: a rounded field taking the weighted width, then a 6 dp gap and a 32
                // dp send button.
                val inputPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                val inputKeyHash = composer.compoundKeyHash
                val inputLocals = composer.currentCompositionLocalMap
                val inputModifier = composer.materialize(Modifier)
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                val inputSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, inputPolicy, composer, inputLocals)
                if (composer.inserting || composer.rememberedValue() != inputKeyHash) {
                    ComposeNodeHelper.applyKeyHash(inputKeyHash, composer, inputKeyHash, inputSetHash)
                }
                Updater<ComposeUiNode>(composer).set(inputModifier, ComposeUiNode.SetModifier)
                val weight2: Modifier = with(rowScope) { Modifier.weight(1f) }
                val circleShape3: Modifier = ModifierHelper.clipCorners(weight2, 18f)
                // The field box is clipped to radius 18, filled with 5% white, outlined at 8%
                // white and then padded 12 by 8 dp. Because padding comes last, it only insets the
                // content.
                val r2: Modifier = ModifierHelper.roundedBorder(18f, circleShape3.background(Color.White.copy(alpha = 0.05f)), 1.dp, Color.White.copy(alpha = 0.08f)).padding(horizontal = 12.dp, vertical = 8.dp)

                val fieldPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val fieldKeyHash = composer.compoundKeyHash
                val fieldLocals = composer.currentCompositionLocalMap
                val fieldBoxModifier = composer.materialize(r2)
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                val fieldSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, fieldPolicy, composer, fieldLocals)
                if (composer.inserting || composer.rememberedValue() != fieldKeyHash) {
                    ComposeNodeHelper.applyKeyHash(fieldKeyHash, composer, fieldKeyHash, fieldSetHash)
                }
                Updater<ComposeUiNode>(composer).set(fieldBoxModifier, ComposeUiNode.SetModifier)
                // The placeholder sits in the same top-start box as the text field, so it overlaps
                // the empty field. It disappears as soon as commentText holds any character.
                composer.startReplaceGroup(977521934)
                if (commentText.value.length == 0) {
                    Text__4IGK_g("Комментарий…", null, ThemeAccents.tertiaryState, 12.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                }
                composer.endReplaceGroup()
                val value: String = commentText.value
                val style: TextStyle = TextStyle(color = Color.White, fontSize = 12.sp)
                val keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Send)
                composer.startReplaceGroup(977545115)
                // The send action is keyed on the text and list holders, the callback, the track
                // and the keyboard controller. The Send action therefore always uses the current
                // ones.
                val sendActionChanged = composer.changed(commentText) or composer.changed(comments) or
                    composer.changed(onSend) or composer.changed(track) or composer.changed(keyboardController)
                var sendAction = composer.rememberedValue()
                if (sendActionChanged || sendAction == Composer.Empty) {
                    sendAction = SendCommentAction(onSend, track, keyboardController, commentText, comments, 19)
                    composer.updateRememberedValue(sendAction)
                }
                composer.endReplaceGroup()
                // Attached to the keyboard's Send key, matching the ImeAction.Send option set
                // above.
                val keyboardActions: KeyboardActions = KeyboardActions(onSend = sendAction as KeyboardActionScope.() -> Unit)
                // Links the field to the shared focus requester held in this class, so any holder
                // of that requester can move focus into the field.
                val fieldModifier: Modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
                val solidColor: SolidColor = SolidColor(ThemeAccents.accentLilac())
                composer.startReplaceGroup(977532595)
                // The value-change handler is built from the commentText holder and kept until
                // that holder changes.
                val textChanged = composer.changed(commentText)
                var onValueChange = composer.rememberedValue()
                if (textChanged || onValueChange == Composer.Empty) {
                    onValueChange = StateUpdaterLambda(9, commentText)
                    composer.updateRememberedValue(onValueChange)
                }
                composer.endReplaceGroup()
                // singleLine keeps the field one line high, and the cursor is drawn in the lilac
                // accent.
                composer.emit { BasicTextField(value, onValueChange as (String) -> Unit, fieldModifier, textStyle = style, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = true, cursorBrush = solidColor) }
                // Closes the field box. The spacer and send button that follow are siblings in the
                // input row.
                composer.endNode()
                Spacer(Modifier.width(6.dp), composer, 6)
                // Blank text such as "" or "  " gives a 10% white background and disables clicks.
                // Any visible character switches the background to lilac and enables the button.
                // Both checks read the same value, so they stay in step.
                val sendBackground: Modifier = Modifier.size(32.dp).clip(CircleShape).background(if (commentText.value.isBlank()) Color.White.copy(alpha = 0.1f) else ThemeAccents.accentLilac())
                val canSend: Boolean = !commentText.value.isBlank()
                composer.startReplaceGroup(-1733253449)
                val sendClickChanged = composer.changedInstance(haptics) or composer.changed(commentText) or
                    composer.changed(comments) or composer.changed(onSend) or composer.changed(track) or
                    composer.changed(keyboardController)
                var sendClick = composer.rememberedValue()
                if (sendClickChanged || sendClick == Composer.Empty) {
                    // The click handler shares the IME action's keys plus haptics, so both send
                    // paths are built from the same state holders.
                    sendClick = SendCommentClick(haptics, onSend, track, keyboardController, commentText, comments)
                    composer.updateRememberedValue(sendClick)
                }
                composer.endReplaceGroup()
                val sendModifier: Modifier = sendBackground.clickable(enabled = canSend, onClick = sendClick as () -> Unit)

                // The send button box centers the glyph in the 32 dp circle. The clickable
                // modifier sits on this box, so the whole circle is the touch target.
                val sendPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val sendKeyHash = composer.compoundKeyHash
                val sendLocals = composer.currentCompositionLocalMap
                val sendBoxModifier = composer.materialize(sendModifier)
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                val sendSetHash = ComposeNodeHelper.applyPolicy(ComposeUiNode.Companion, composer, sendPolicy, composer, sendLocals)
                if (composer.inserting || composer.rememberedValue() != sendKeyHash) {
                    ComposeNodeHelper.applyKeyHash(sendKeyHash, composer, sendKeyHash, sendSetHash)
                }
                Updater<ComposeUiNode>(composer).set(sendBoxModifier, ComposeUiNode.SetModifier)
                // 15 dp white send glyph.
                SendButtonKt.SendGlyph(null, 15.dp, Color.White, composer, 432)
                composer.endNode()
                // The first close ends the send button box; the second ends the input row.
                composer.endNode()
            }
            // The comment section's group, the content column and the root box close here.
            composer.endReplaceGroup()
            composer.endNode()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
