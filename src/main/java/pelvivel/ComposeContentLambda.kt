/*
 * Implements a three-argument function whose invoke draws one of eight composable bodies, chosen
 * by kind: a node view, an apps grid, a channel pulse strip, an empty search state, a document
 * filter menu, a documents section header, a video quality menu and an app lock timeout menu. The
 * three Any? fields carry each branch's inputs and are cast inside that branch, so what each field
 * must hold depends on kind. Callers pass the scope receiver, the Composer and the change bitmask,
 * in that order. Every branch except kind 0 can skip through the bitmask, and the branches that
 * build click handlers keep them in remembered slots across recompositions.
 */
package pelvivel

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import app.ui.compose.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.compose.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalDensity
import app.theme.ThemeColors
import ui.lios.AppsGridRows
import app.miniapp.ui.ComposeContent2
import app.ui.compose.ActionCallback
import app.ui.compose.ActionCallback5
import app.ui.compose.AppLockTimeoutTask
import app.ui.compose.BooleanStateSetter
import app.ui.compose.ChannelSectionsUi.ChannelPulseStrip
import app.ui.compose.ChannelSearchEmpty
import app.ui.compose.DocumentCheckIcon
import app.ui.compose.DocRootType
import app.ui.compose.DocumentItem
import app.ui.compose.DurationLabel
import app.ui.compose.ResolutionLabel
import app.ui.compose.SelectedCheckIcon
import app.ui.compose.SortRowContent
import app.ui.compose.ColorTokens.docsSection
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.FieldActions
import app.ui.compose.emit
import androidx.compose.runtime.Composable

/**
 * Shared composable content for several screens; [kind] selects which one is rendered.
 */
@Suppress("UNCHECKED_CAST")
class ComposeContentLambda(
    val uiContent: Any?,
    val textDismiss: Any?,
    val content: Any?,
    val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds the apps grid variant with kind 1. onAction goes into textDismiss and onSelect into
     * content, which matches the casts in branch 1: textDismiss becomes () -> Unit and content
     * becomes (Any?) -> Unit.
     */
    constructor(apps: List<*>, onSelect: Function1<*, *>, onAction: Function0<*>) : this(apps, onAction, onSelect, 1)

    /**
     * result is the scope receiver, index is the Composer and page is the change bitmask as a
     * Number. Each branch casts them to the types it needs, so a kind paired with the wrong
     * arguments or fields fails with ClassCastException.
     */
    override fun invoke(result: Any?, index: Any?, page: Any?) {
        // Kinds 0 to 6 have their own branches, and any other value, including negative ones,
        // falls through to the timeout menu in the else branch.
        when (kind) {
            // Kind 0 never checks the bitmask, so it renders on every invocation. It hands the
            // wrapped node, the theme and the action handler to the node view.
            0 -> {
                val scope = result as AnimatedVisibilityScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(884896613, dirty, -1, "su.garrotec.ui.pelvivel.PelviVelNodeView.<anonymous> (PelviVelView.kt:257)")
                }
                composer.emit { PelviVelView.PelviVelNodeView((uiContent as VisibleNode).node, textDismiss as PelviVelTheme, content as (PelviVelAction) -> Unit, null) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            1 -> {
                val scope = result as BoxWithConstraintsScope
                val composer = index as Composer
                var dirty = (page as Number).toInt()
                // Bits 1 and 2 record whether scope changed. When neither bit is set, the composer
                // is asked, and 4 (changed) or 2 (unchanged) is stored. For example, dirty 16 with
                // an unchanged scope becomes 18.
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 4 else 2
                }
                // Skipping needs bit 1 set, bit 4 set and bit 0 clear, and the composer must also
                // allow skipping. So 18 can skip, but 19 or 20 always render.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1248067997, dirty, -1, "su.garrotec.ui.lios.AppsGrid.<anonymous> (LiosScreens.kt:831)")
                    }
                    // Font scales below 1 count as 1, so small system fonts never add columns
                    // beyond what the width allows.
                    val coerceAtLeast = composer.consume(LocalDensity).fontScale.coerceAtLeast(1f)
                    // Column count from the available width, scaled by the font size
                    val coerceIn = ((scope.maxWidth.value + 12f) / (coerceAtLeast * 150f + 12f)).toInt().coerceIn(2, 4)
                    val onAction = textDismiss as () -> Unit
                    AppsGridRows(coerceIn, 0, composer, uiContent as List<*>, onAction, content as (Any?) -> Unit)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            2 -> {
                val scope = result as LazyItemScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                // The mask 0x11 looks at bits 0 and 4. Dirty 16 can skip when the composer is
                // skipping, while 17 always renders because bit 0 is set.
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-445039443, dirty, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1498)")
                    }
                    val posts: List<ChannelPost> = (uiContent as GarrotecViewModel).currentChannelPosts
                    // content must be a State whose value is a Number. Reading it here means the
                    // strip recomposes whenever that value changes.
                    val transition = ((content as State<*>).value as Number).toDouble()
                    app.ui.compose.pulseStripIn(posts, textDismiss as ThemeColors, transition, composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            // Kind 3 draws the empty search state. hasQuery is true only when the query text holds
            // a character other than whitespace.
            3 -> {
                val scope = result as LazyItemScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-21119918, dirty, -1, "su.garrotec.ui.screens.ChannelsListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:403)")
                    }
                    val queryState = uiContent as MutableState<*>
                    val hasQuery = (queryState.value as String).isNotBlank()
                    // The replace group gives the three changed() checks and the remembered slot a
                    // fixed position. Those calls must keep the same order on every recomposition,
                    // or they would compare against the wrong stored values.
                    composer.startReplaceGroup(861566899)
                    val queryChanged = composer.changed(queryState)
                    val toggleState = textDismiss as MutableState<*>
                    val toggleChanged = queryChanged or composer.changed(toggleState)
                    val valueState = content as MutableState<*>
                    val invalid = toggleChanged or composer.changed(valueState)
                    var target = composer.rememberedValue()
                    // The clear handler is rebuilt when any of the three state objects differs
                    // from the last composition, or on first composition when nothing has been
                    // remembered yet (Composer.Empty). Otherwise the remembered instance is
                    // reused.
                    if (invalid || target === Composer.Empty) {
                        target = FieldActions(queryState, toggleState, valueState, 4)
                        composer.updateRememberedValue(target)
                    }
                    val onClear = target as () -> Unit
                    composer.endReplaceGroup()
                    composer.emit { ChannelSearchEmpty(hasQuery, onClear) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            4 -> {
                val scope = result as ColumnScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1292535841, dirty, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:677)")
                    }
                    // Each entry in DocumentItem.items becomes one dropdown row. The row gets a
                    // text lambda, a remembered click handler and a trailing check icon that
                    // compares the option against the DocumentItem held in content.
                    for (option in DocumentItem.items) {
                        val text = rememberComposableLambda(736869138, true, ComposeContent2(option, 7), composer, 54)
                        composer.startReplaceGroup(-1149238259)
                        val selection = uiContent as MutableState<*>
                        val invalid = composer.changed(selection) or composer.changed(option)
                        var target = composer.rememberedValue()
                        // The handler is recreated only when the selection state or this option
                        // changes. It receives both MutableState fields, so clicking can update
                        // the selection and the second state.
                        if (invalid || target === Composer.Empty) {
                            target = ActionCallback5(option, selection, textDismiss as MutableState<*>, 11)
                            composer.updateRememberedValue(target)
                        }
                        val onClick = target as () -> Unit
                        composer.endReplaceGroup()
                        DropdownMenuItem(
                            text, onClick, null, null,
                            rememberComposableLambda(1982433422, true, DocumentCheckIcon(option, content as DocumentItem), composer, 54),
                            false, null, null, null, composer, 24582, 492
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            5 -> {
                val scope = result as LazyGridItemScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(48044098, dirty, -1, "su.garrotec.ui.screens.docsRootItems.<anonymous> (GarrotecDocumentScreens.kt:1138)")
                    }
                    // Ordinal 2 selects the favourites label and ordinal 3 the recent label. Every
                    // other ordinal falls back to the files label.
                    val ordinal = (uiContent as DocRootType).ordinal
                    val item = if (ordinal != 2) {
                        if (ordinal != 3) {
                            "Файлы"
                        } else {
                            "Недавние"
                        }
                    } else {
                        "Избранное"
                    }
                    // The section header pairs that label with a sort row. The sort row is built
                    // from the boolean setter in textDismiss and the string in content.
                    composer.emit { docsSection(
                        item,
                        rememberComposableLambda(-204482464, true, SortRowContent(textDismiss as BooleanStateSetter, content as String), composer, 54) as @Composable () -> Unit
                    ) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            6 -> {
                val scope = result as ColumnScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-480390381, dirty, -1, "su.garrotec.ui.screens.VideoPlayerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaDialogs.kt:756)")
                    }
                    // Five rows are drawn in this fixed order: auto first, then resolutions from
                    // highest to lowest. Each row's label lambda also receives the quality state,
                    // which it can compare against the label.
                    for (label in listOf("Авто", "1080p", "720p", "480p", "360p")) {
                        val quality = textDismiss as MutableState<*>
                        val text = rememberComposableLambda(-1120519021, true, ResolutionLabel(quality, label), composer, 54)
                        composer.startReplaceGroup(1854982406)
                        val labelChanged = composer.changed(label)
                        val context = uiContent as Context
                        // changedInstance compares context by identity, so the handler is rebuilt
                        // only when this label or the Context object differs from the previous
                        // composition.
                        val invalid = labelChanged or composer.changedInstance(context)
                        var target = composer.rememberedValue()
                        if (invalid || target === Composer.Empty) {
                            target = ActionCallback(label, context, quality, content as MutableState<*>)
                            composer.updateRememberedValue(target)
                        }
                        val onClick = target as () -> Unit
                        composer.endReplaceGroup()
                        DropdownMenuItem(text, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> {
                // The else branch draws the app lock timeout menu. Its receiver is a ColumnScope,
                // like kinds 4 and 6.
                val scope = result as ColumnScope
                val composer = index as Composer
                val dirty = (page as Number).toInt()
                if ((dirty and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(286347127, dirty, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:1469)")
                    }
                    // Four candidate values produce four rows, in ascending order starting at 0.
                    // Each value feeds the row's label, its click handler and its check icon.
                    for (value in listOf(0L, 30000L, 60000L, 300000L)) {
                        val text = rememberComposableLambda(285997090, true, DurationLabel(value), composer, 54)
                        composer.startReplaceGroup(879538005)
                        val context = uiContent as Context
                        val invalid = composer.changedInstance(context) or composer.changed(value)
                        var target = composer.rememberedValue()
                        // The cast happens before the remember check because the timeout state is
                        // needed both by a newly built handler and by the check icon below.
                        val timeout = textDismiss as MutableLongState
                        // The SetTimeout handler is rebuilt only when the Context identity or this
                        // row's value changes. It is given the timeout state and the boolean state
                        // from content.
                        if (invalid || target === Composer.Empty) {
                            target = AppLockTimeoutTask.SetTimeout(context, value, timeout, content as MutableState<Boolean>)
                            composer.updateRememberedValue(target)
                        }
                        val onClick = target as () -> Unit
                        composer.endReplaceGroup()
                        DropdownMenuItem(
                            text, onClick, null,
                            rememberComposableLambda(-569172161, true, SelectedCheckIcon(timeout, value), composer, 54),
                            null, false, null, null, null, composer, 3078, 500
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
