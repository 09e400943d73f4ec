/*
 * Implements six composable bodies behind one Function3 and picks one by kind. Each body casts the
 * untyped arguments to what its branch needs: a scope (or a dismiss callback for kind 5), then a
 * Composer, then change flags. It also casts the primary, secondary and tertiary fields and reads
 * flag. Each branch skips when its change mask allows it and wraps its work in trace events. Click
 * callbacks are remembered inside replace groups and rebuilt when their inputs change. The field
 * types must match the casts of the chosen kind, or invoke fails with a ClassCastException.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecDocument

import app.attachment.AppEntry
import app.attachment.ChannelType
import app.attachment.ThreatScanner
import app.callbacks.MenuActionLambda
import app.camera2.DeferredAction
import app.channelpost.ChannelFilter
import app.sorting.UiCallback
import app.theme.ThemeColors
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * kind selects the branch: 0 dropdown menu items, 1 channel profile pills, 2 business request
 * card, 3 empty section, 4 threat card buttons, 5 document row menu, and any other value the docs
 * tabs. The three Any? fields mean something different in each branch.
 */
class ChannelScreenLambda(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val flag: Boolean
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Fixes kind to 0, the menu branch. It takes the menu state plus the callbacks for the first
     * and second menu items.
     */
    constructor(primary: MutableState<*>, secondary: Function0<*>, tertiary: Function0<*>, flag: Boolean) :
        this(0, primary, secondary, tertiary, flag)

    /**
     * Reorders the arguments into the primary constructor. tertiary is typed ThemeColors and
     * primary MutableState, which matches what kinds 2 and 3 cast.
     */
    constructor(secondary: Any?, tertiary: ThemeColors, flag: Boolean, primary: MutableState<*>, kind: Int) :
        this(kind, primary, secondary, tertiary, flag)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val columnScope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // The group is skipped when the change mask masked with 17 equals 16 and the
                // composer may skip. The same test opens every branch except kind 5.
                if ((changed and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1024523692, changed, -1, "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:725)") }
                    val itemText = ComposableLambdas.menuItemText
                    composer.startReplaceGroup(2094723774)
                    val menuState = primary as MutableState<*>
                    val stateChanged = composer.changed(menuState)
                    val firstAction = secondary as Function0<*>
                    // The two results are combined with or, so that both comparisons run and a
                    // change in either the menu state or the action rebuilds the callback.
                    val firstChanged = stateChanged or composer.changed(firstAction)
                    var first = composer.rememberedValue()
                    if (firstChanged || first === Composer.Empty) {
                        first = MenuActionLambda(firstAction, menuState, 14)
                        composer.updateRememberedValue(first)
                    }
                    val onFirst = first as () -> Unit
                    composer.endReplaceGroup()
                    DropdownMenuItem(itemText, onFirst, null, ComposableLambdas.menuItemIcon, null, false, null, null, null, composer, 3078, 500)
                    val flag = this.flag
                    // The label content depends on flag, so the second item's text follows the
                    // flag passed at construction.
                    val toggleText = rememberComposableLambda(-1689583181, true, PreviewToggleLabel(flag), composer, 54)
                    composer.startReplaceGroup(2094737753)
                    // Each remember group records its own comparison, so the menu state is checked
                    // again for the second callback.
                    val stateChangedAgain = composer.changed(menuState)
                    val secondAction = tertiary as Function0<*>
                    val secondChanged = stateChangedAgain or composer.changed(secondAction)
                    var second = composer.rememberedValue()
                    if (secondChanged || second === Composer.Empty) {
                        second = MenuActionLambda(secondAction, menuState, 15)
                        composer.updateRememberedValue(second)
                    }
                    val onSecond = second as () -> Unit
                    composer.endReplaceGroup()
                    // The icon lambda is also built from flag, so the label and icon of the second
                    // item change together.
                    DropdownMenuItem(toggleText, onSecond, null, rememberComposableLambda(402135158, true, ExpandCollapseIcon(flag), composer, 54), null, false, null, null, null, composer, 3078, 500)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            1 -> {
                val rowScope = p1 as FlowRowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1231889495, changed, -1, "su.garrotec.ui.screens.ChannelProfileDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2063)") }
                    // Renders three pills with the same colours. The first shows the subscriber
                    // count from the Channel, passed to pluralize along with three word forms.
                    channelPill(pluralize((primary as Channel).subsCount,
                        "участник",
                        "участника",
                        "участников"),
                        secondary as ThemeColors,
                        null,
                        composer,
                        0,
                        4)
                    // flag picks the role label: true shows the administrator label and false the
                    // subscriber label.
                    channelPill(if (!flag) "Подписчик"
                    else "Администратор",
                        secondary as ThemeColors,
                        null,
                        composer,
                        0,
                        4)
                    // The third pill counts the tertiary list, so a list of 3 items passes 3 to
                    // pluralize.
                    channelPill(pluralize((tertiary as List<*>).size,
                        "обновление",
                        "обновления",
                        "обновлений"),
                        secondary as ThemeColors,
                        null,
                        composer,
                        0,
                        4)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            2 -> {
                val lazyItemScope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-462326993, changed, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1519)") }
                    composer.startReplaceGroup(-127485499)
                    // No key is checked, so the StateAction is created once for this slot and
                    // keeps the first state object it saw.
                    var action = composer.rememberedValue()
                    if (action === Composer.Empty) {
                        val state = primary as MutableState<*>
                        action = StateAction(3, state)
                        composer.updateRememberedValue(action)
                    }
                    val onAction = action as () -> Unit
                    composer.endReplaceGroup()
                    val colors = tertiary as ThemeColors
                    composer.emit { BusinessRequestCard(secondary as Channel, colors, flag, onAction) }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            3 -> {
                val lazyItemScope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                if ((changedFlags and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1711087980, changedFlags, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1444)") }
                    composer.startReplaceGroup(-127613995)
                    val state = primary as MutableState<*>
                    // Unlike kind 2, this callback is rebuilt whenever the state object changes.
                    val changed = composer.changed(state)
                    var action = composer.rememberedValue()
                    if (changed || action === Composer.Empty) {
                        action = StateAction(11, state)
                        composer.updateRememberedValue(action)
                    }
                    val onAction = action as () -> Unit
                    composer.endReplaceGroup()
                    val colors = tertiary as ThemeColors
                    composer.emit { ChannelSectionsUi.ChannelSectionEmpty(secondary as ChannelFilter, colors, flag, onAction) }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            4 -> {
                val rowScope = p1 as FlowRowScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                if ((changedFlags and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-928707993, changedFlags, -1, "su.garrotec.ui.screens.ThreatCard.<anonymous>.<anonymous> (GarrotecDeviceCheck.kt:166)") }
                    val knownThreats = ThreatScanner.knownThreats
                    val entry = primary as AppEntry
                    // The open button appears only when fixIntent returns an intent for this
                    // entry.
                    val intent: Intent? = ThreatScanner.fixIntent(entry)
                    // The outer group wraps the conditional so the slots after it stay aligned
                    // whether or not the button is present.
                    composer.startReplaceGroup(91679867)
                    if (intent != null) {
                        composer.startReplaceGroup(-3906422)
                        val context = tertiary as Context
                        // Both comparisons run, so a new context or a changed entry rebuilds the
                        // open action.
                        val changed = composer.changedInstance(context) or composer.changed(entry)
                        var open = composer.rememberedValue()
                        if (changed || open === Composer.Empty) {
                            open = DeferredAction(20, context, entry)
                            composer.updateRememberedValue(open)
                        }
                        val onOpen = open as () -> Unit
                        composer.endReplaceGroup()
                        TextButton(onOpen, null, false, null, null, null, null, null, null, ThreatLambdas.openButtonText, composer, 805306368, 510)
                    }
                    composer.endReplaceGroup()
                    // The toggle button appears only when the entry has a package name and is not
                    // of type SPYWARE.
                    if (entry.packageName != null) {
                        val spyware = ChannelType.SPYWARE
                        if (entry.type != spyware) {
                            composer.startReplaceGroup(91689663)
                            val onToggle = secondary as Function1<*, *>
                            val changed = composer.changed(onToggle)
                            val flag = this.flag
                            // Rebuilds the toggle when either the callback or flag changes, so the
                            // remembered ToggleCallback never holds a stale flag.
                            val toggleChanged = changed or composer.changed(flag)
                            var toggle = composer.rememberedValue()
                            if (toggleChanged || toggle === Composer.Empty) {
                                toggle = ToggleCallback(2, flag, onToggle)
                                composer.updateRememberedValue(toggle)
                            }
                            val onClick = toggle as () -> Unit
                            composer.endReplaceGroup()
                            // The button text is built from flag, matching the value the toggle
                            // callback captured.
                            TextButton(onClick, null, false, null, null, null, null, null, null, rememberComposableLambda(1693695935, true, ToggleButtonText(flag, 1), composer, 54), composer, 805306368, 510)
                        }
                    }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            5 -> {
                val dismiss = p1 as Function0<*>
                val composer = p2 as Composer
                var changed = p3 as Int
                // p1 here is the dismiss callback rather than a scope. If the caller left its
                // change bits (mask 6) unset, they are filled with 4 when the instance changed and
                // 2 when it did not.
                if ((changed and 6) == 0) { changed = changed or (if (composer.changedInstance(dismiss)) 4 else 2) }
                // Skipping needs the masked value to equal 18, which includes the 2 set above for
                // an unchanged dismiss.
                if ((changed and 19) == 18 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1721937866, changed, -1, "su.garrotec.ui.screens.docRowItems.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:1039)") }
                    // Moves the dismiss change bits from bits 1–3 to bits 13–15, the mask 57344,
                    // which is the position of the fifth argument, dismiss. For example, a changed
                    // value of 4 becomes 16384.
                    val changedFlags = (changed shl 12) and 57344
                    val actions = tertiary as DocRowActions
                    DocRowMenu(primary as GarrotecDocument, secondary as String, flag, actions, dismiss, composer, changedFlags)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            else -> {
                val lazyGridItemScope = p1 as LazyGridItemScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                if ((changedFlags and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-186933768, changedFlags, -1, "su.garrotec.ui.screens.docsFolderItems.<anonymous> (GarrotecDocumentScreens.kt:1191)") }
                    // Labels follow the declaration order of ItemRegistry, so the ordinal of
                    // primary indexes its own label. The second entry has ordinal 1, which selects
                    // labels[1].
                    val labels = ItemRegistry.entries.map({ it.label })
                    val ordinal = (primary as ItemRegistry).ordinal
                    composer.startReplaceGroup(1100012858)
                    val screenState = secondary as DocsScreenState
                    val changed = composer.changed(screenState)
                    var select = composer.rememberedValue()
                    // The selection callback is rebuilt when the screen state changes, and it is
                    // cast to take the chosen tab index.
                    if (changed || select === Composer.Empty) {
                        select = UiCallback(screenState, 18)
                        composer.updateRememberedValue(select)
                    }
                    val onSelect = select as (Int) -> Unit
                    composer.endReplaceGroup()
                    val tabData = tertiary as DocsTabData
                    val flag = this.flag
                    // The tab content lambda is built from flag and the tab data, so both reach
                    // the content shown under the tabs.
                    DocsTabs(labels, ordinal, onSelect, rememberComposableLambda(-223642321, true, DocsTabContent(flag, tabData), composer, 54), composer, 3072, 0)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
        }
    }
}
