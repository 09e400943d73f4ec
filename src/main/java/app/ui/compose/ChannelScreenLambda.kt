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
 * One class serving several composable bodies; kind selects which body runs, and primary,
 * secondary, tertiary and flag are cast to different types per branch, so a mismatched kind and
 * argument set fails with a ClassCastException.
 */
class ChannelScreenLambda(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val flag: Boolean
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds the kind 0 menu body: primary is the menu state, secondary and tertiary are the two
     * item actions.
     */
    constructor(primary: MutableState<*>, secondary: Function0<*>, tertiary: Function0<*>, flag: Boolean) :
        this(0, primary, secondary, tertiary, flag)

    constructor(secondary: Any?, tertiary: ThemeColors, flag: Boolean, primary: MutableState<*>, kind: Int) :
        this(kind, primary, secondary, tertiary, flag)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val columnScope = p1 as ColumnScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                // Bits 17 of the changed flags equal to 16 mean the scope parameter is unchanged,
                // so a skipping composer reuses the group.
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1024523692, p2, -1, "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:725)") }
                    val itemText = ComposableLambdas.menuItemText
                    p1.startReplaceGroup(2094723774)
                    val menuState = primary as MutableState<*>
                    val stateChanged = p1.changed(menuState)
                    val firstAction = secondary as Function0<*>
                    // The first item callback is rebuilt when either the menu state or its action
                    // changes, since both are captured.
                    val firstChanged = stateChanged or p1.changed(firstAction)
                    var first = p1.rememberedValue()
                    if (firstChanged || first === Composer.Empty) {
                        first = MenuActionLambda(firstAction, menuState, 14)
                        p1.updateRememberedValue(first)
                    }
                    val onFirst = first as () -> Unit
                    p1.endReplaceGroup()
                    DropdownMenuItem(itemText, onFirst, null, ComposableLambdas.menuItemIcon, null, false, null, null, null, p1, 3078, 500)
                    val flag = this.flag
                    // The second item text and icon depend on flag, so they are built as
                    // remembered composable lambdas rather than shared constants.
                    val toggleText = rememberComposableLambda(-1689583181, true, PreviewToggleLabel(flag), p1, 54)
                    p1.startReplaceGroup(2094737753)
                    val stateChangedAgain = p1.changed(menuState)
                    val secondAction = tertiary as Function0<*>
                    val secondChanged = stateChangedAgain or p1.changed(secondAction)
                    var second = p1.rememberedValue()
                    if (secondChanged || second === Composer.Empty) {
                        second = MenuActionLambda(secondAction, menuState, 15)
                        p1.updateRememberedValue(second)
                    }
                    val onSecond = second as () -> Unit
                    p1.endReplaceGroup()
                    DropdownMenuItem(toggleText, onSecond, null, rememberComposableLambda(402135158, true, ExpandCollapseIcon(flag), p1, 54), null, false, null, null, null, p1, 3078, 500)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            1 -> {
                val rowScope = p1 as FlowRowScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1231889495, p2, -1, "su.garrotec.ui.screens.ChannelProfileDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2063)") }
                    // pluralize picks among one, few and many word forms by count, so all three
                    // must be given in that order.
                    channelPill(pluralize((primary as Channel).subsCount,
                        "участник",
                        "участника",
                        "участников"),
                        secondary as ThemeColors,
                        null,
                        p1,
                        0,
                        4)
                    // The role pill shows the admin label only when flag is true.
                    channelPill(if (!flag) "Подписчик"
                    else "Администратор",
                        secondary as ThemeColors,
                        null,
                        p1,
                        0,
                        4)
                    // The update count is the size of the list passed as tertiary; an empty list
                    // gives zero.
                    channelPill(pluralize((tertiary as List<*>).size,
                        "обновление",
                        "обновления",
                        "обновлений"),
                        secondary as ThemeColors,
                        null,
                        p1,
                        0,
                        4)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            2 -> {
                val lazyItemScope = p1 as LazyItemScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-462326993, p2, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1519)") }
                    p1.startReplaceGroup(-127485499)
                    var action = p1.rememberedValue()
                    // The action is created once and never rebuilt, because it is keyed on
                    // nothing; a different state object passed later is not picked up.
                    if (action === Composer.Empty) {
                        val state = primary as MutableState<*>
                        action = StateAction(3, state)
                        p1.updateRememberedValue(action)
                    }
                    val onAction = action as () -> Unit
                    p1.endReplaceGroup()
                    val colors = tertiary as ThemeColors
                    p1.emit { BusinessRequestCard(secondary as Channel, colors, flag, onAction) }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            3 -> {
                val lazyItemScope = p1 as LazyItemScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1711087980, p2, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1444)") }
                    p1.startReplaceGroup(-127613995)
                    val state = primary as MutableState<*>
                    val changed = p1.changed(state)
                    var action = p1.rememberedValue()
                    // Unlike kind 2, this action is rebuilt when the state object changes.
                    if (changed || action === Composer.Empty) {
                        action = StateAction(11, state)
                        p1.updateRememberedValue(action)
                    }
                    val onAction = action as () -> Unit
                    p1.endReplaceGroup()
                    val colors = tertiary as ThemeColors
                    p1.emit { ChannelSectionsUi.ChannelSectionEmpty(secondary as ChannelFilter, colors, flag, onAction) }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            4 -> {
                val rowScope = p1 as FlowRowScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-928707993, p2, -1, "su.garrotec.ui.screens.ThreatCard.<anonymous>.<anonymous> (GarrotecDeviceCheck.kt:166)") }
                    val knownThreats = ThreatScanner.knownThreats
                    val entry = primary as AppEntry
                    // The open button appears only when a fix intent exists for the entry; a null
                    // intent renders nothing.
                    val intent: Intent? = ThreatScanner.fixIntent(entry)
                    // Replace groups wrap the conditional content so slot positions stay
                    // consistent whether or not the button is emitted.
                    p1.startReplaceGroup(91679867)
                    if (intent != null) {
                        p1.startReplaceGroup(-3906422)
                        val context = tertiary as Context
                        // changedInstance compares the context by identity, while the entry is
                        // compared by equality.
                        val changed = p1.changedInstance(context) or p1.changed(entry)
                        var open = p1.rememberedValue()
                        if (changed || open === Composer.Empty) {
                            open = DeferredAction(20, context, entry)
                            p1.updateRememberedValue(open)
                        }
                        val onOpen = open as () -> Unit
                        p1.endReplaceGroup()
                        TextButton(onOpen, null, false, null, null, null, null, null, null, ThreatLambdas.openButtonText, p1, 805306368, 510)
                    }
                    p1.endReplaceGroup()
                    // The toggle button needs a package name and is never shown for entries
                    // classed as spyware.
                    if (entry.packageName != null) {
                        val spyware = ChannelType.SPYWARE
                        if (entry.type != spyware) {
                            p1.startReplaceGroup(91689663)
                            val onToggle = secondary as Function1<*, *>
                            val changed = p1.changed(onToggle)
                            val flag = this.flag
                            // flag is captured by the toggle callback, so a change in it must
                            // rebuild the callback along with a new onToggle.
                            val toggleChanged = changed or p1.changed(flag)
                            var toggle = p1.rememberedValue()
                            if (toggleChanged || toggle === Composer.Empty) {
                                toggle = ToggleCallback(2, flag, onToggle)
                                p1.updateRememberedValue(toggle)
                            }
                            val onClick = toggle as () -> Unit
                            p1.endReplaceGroup()
                            TextButton(onClick, null, false, null, null, null, null, null, null, rememberComposableLambda(1693695935, true, ToggleButtonText(flag, 1), p1, 54), p1, 805306368, 510)
                        }
                    }
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            5 -> {
                val dismiss = p1 as Function0<*>
                val p1 = p2 as Composer
                var p2 = p3 as Int
                // When the caller gives no flags for dismiss (bits 6 clear), they are computed
                // here: 4 if the instance changed, 2 if not.
                if ((p2 and 6) == 0) { p2 = p2 or (if (p1.changedInstance(dismiss)) 4 else 2) }
                // Bits 19 equal to 18 mean dismiss is unchanged and the other bits allow skipping.
                if ((p2 and 19) == 18 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(1721937866, p2, -1, "su.garrotec.ui.screens.docRowItems.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:1039)") }
                    // Shifts the dismiss flags left by 12 into the slot of DocRowMenu's fifth
                    // parameter; the mask 57344 keeps only those three bits, so with dismiss
                    // changed, 4 shl 12 gives 16384.
                    val changedFlags = (p2 shl 12) and 57344
                    val actions = tertiary as DocRowActions
                    DocRowMenu(primary as GarrotecDocument, secondary as String, flag, actions, dismiss, p1, changedFlags)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
            else -> {
                val lazyGridItemScope = p1 as LazyGridItemScope
                val p1 = p2 as Composer
                val p2 = p3 as Int
                if ((p2 and 17) == 16 && p1.skipping) { p1.skipToGroupEnd() }
                else {
                    if (isTraceInProgress()) { traceEventStart(-186933768, p2, -1, "su.garrotec.ui.screens.docsFolderItems.<anonymous> (GarrotecDocumentScreens.kt:1191)") }
                    // Tab labels follow ItemRegistry entry order, so the selected index is the
                    // ordinal of the entry in primary.
                    val labels = ItemRegistry.entries.map({ it.label })
                    val ordinal = (primary as ItemRegistry).ordinal
                    p1.startReplaceGroup(1100012858)
                    val screenState = secondary as DocsScreenState
                    val changed = p1.changed(screenState)
                    var select = p1.rememberedValue()
                    // The select callback is rebuilt when the screen state object changes, so it
                    // always refers to the current state.
                    if (changed || select === Composer.Empty) {
                        select = UiCallback(screenState, 18)
                        p1.updateRememberedValue(select)
                    }
                    val onSelect = select as (Int) -> Unit
                    p1.endReplaceGroup()
                    val tabData = tertiary as DocsTabData
                    val flag = this.flag
                    DocsTabs(labels, ordinal, onSelect, rememberComposableLambda(-223642321, true, DocsTabContent(flag, tabData), p1, 54), p1, 3072, 0)
                    if (isTraceInProgress()) { traceEventEnd() }
                }
            }
        }
    }
}
