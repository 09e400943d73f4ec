/*
 * Renders one row of a lazy friend list: for friends[index] it remembers an Offset state keyed by
 * the public key, keeps it filled from onGloballyPositioned through StateSetter, and attaches a
 * FriendPointerHandler that gets this offset with the pinned, unread and online states, the avatar
 * cache and the ChatFolderStore. Inside a top-start Box it emits FriendRow with open and select
 * callbacks built by UiActionRunner, and overlays an 11 sp text at the top end when pinnedKeys
 * holds the friend's key. Each remembered value lives in its own replace group and is rebuilt only
 * when the inputs it checks change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import app.chat.ChatFolderStore
import app.call.ui.StateSetter
import app.call.ui.UiActionRunner
import app.ui.compose.ComposeNodeHelper as NodeUpdates

class FriendListItem2(
    private val friends: List<Friend>,
    private val actions: ChatFolderStore,
    private val pinnedState: MutableState<Boolean>,
    private val unreadState: MutableState<Boolean>,
    private val onlineState: MutableState<Boolean>,
    private val avatarCache: SnapshotStateMap<String, Any?>,
    private val viewModel: GarrotecViewModel,
    private val onOpenChat: Function2<Friend, Any?, Unit>,
    private val pinnedKeys: List<String>,
    private val selectedState: MutableState<Boolean>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags: Int
        // Bits 6 of changed describe scope; if the caller left them at zero, scope is compared
        // here and recorded as 4 when changed or 2 when not.
        if ((changed and 6) == 0) {
            flags = (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            flags = changed
        }
        // Bits 48 describe index the same way: 32 when it changed, 16 when it did not.
        if ((changed and 48) == 0) {
            flags = flags or (if (composer.changed(index)) 32 else 16)
        }
        // Mask 147 is 128+16+2+1, and 146 means both arguments are unchanged plus bit 128 from the
        // caller. Example: changed=128 with scope and index unchanged gives 128|2|16 = 146, so the
        // group is skipped, while changed=0 gives 18 and never skips.
        if ((flags and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    flags,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // get throws if index lies outside friends.
            val friend: Friend = this.friends.get(index)
            composer.startReplaceGroup(-754894090)
            val publicKey = friend.publicKey
            composer.startReplaceGroup(-717089996)
            val keyChanged: Boolean = composer.changed(publicKey)
            var rememberedOffset: Any? = composer.rememberedValue()
            // A fresh Offset.Zero state is created on first composition or when the public key
            // changes, so a different friend in this slot does not inherit the previous position.
            if (keyChanged || rememberedOffset === Composer.Empty) {
                rememberedOffset = mutableStateOf(Offset.Zero)
                composer.updateRememberedValue(rememberedOffset)
            }
            val state = rememberedOffset as MutableState<Offset>
            composer.endReplaceGroup()
            val companion: Modifier.Companion = Modifier
            composer.startReplaceGroup(-717084438)
            val stateChanged: Boolean = composer.changed(state)
            var rememberedSetter: Any? = composer.rememberedValue()
            // Rebuilt whenever the state object is replaced, so the setter writes into the current
            // Offset state.
            if (stateChanged || rememberedSetter === Composer.Empty) {
                rememberedSetter = app.call.ui.StateSetter(6, state as MutableState<Any?>)
                composer.updateRememberedValue(rememberedSetter)
            }
            val onPositioned = rememberedSetter as (LayoutCoordinates) -> Unit
            composer.endReplaceGroup()
            val positionedModifier: Modifier = companion.onGloballyPositioned(onPositioned)
            val pointerKey = friend.publicKey
            composer.startReplaceGroup(-717079697)
            // Rebuilt when friend or state changes, or when actions is a different instance;
            // changedInstance compares by identity.
            val handlerChanged: Boolean =
                composer.changed(friend) or composer.changed(state) or composer.changedInstance(
                    this.actions
                )
            var rememberedHandler: Any? = composer.rememberedValue()
            if (handlerChanged || rememberedHandler === Composer.Empty) {
                val handler = FriendPointerHandler(
                    friend,
                    this.pinnedState,
                    this.unreadState,
                    state,
                    this.onlineState,
                    this.avatarCache,
                    this.actions
                )
                composer.updateRememberedValue(handler)
                rememberedHandler = handler
            }
            val pointerHandler = rememberedHandler as suspend PointerInputScope.() -> Unit
            composer.endReplaceGroup()
            // pointerInput restarts its gesture coroutine only when the public key changes; a
            // newly remembered handler alone does not restart it.
            val pointerModifier: Modifier = positionedModifier.pointerInput(pointerKey, pointerHandler)
            // Box layout with TopStart alignment; min constraints are not propagated to children.
            val policy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val currentCompositeKeyHash: Int = composer.compoundKeyHash
            val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializeModifier: Modifier = composer.materialize(pointerModifier)
            val constructor: () -> ComposeUiNode = ComposeUiNode.Constructor
            // invalidApplier throws when the composer has no applier, since a layout node cannot
            // be emitted without one.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A new node is created on first insertion; on recomposition the existing node is
            // reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setKeyHash = NodeUpdates.setPolicyAndLocals(
                ComposeUiNode.Companion,
                composer,
                policy,
                composer,
                currentCompositionLocalMap
            )
            // The compound key hash is stored on insertion or when the remembered value differs
            // from the current hash.
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                NodeUpdates.setKeyHash(currentCompositeKeyHash, composer, currentCompositeKeyHash, setKeyHash)
            }
            // Sets the materialized chain of positioned and pointer modifiers on the node.
            Updater<ComposeUiNode>(composer).set(materializeModifier, ComposeUiNode.SetModifier)
            val boxScope: BoxScope = BoxScopeInstance
            composer.startReplaceGroup(-662379775)
            val openChat = this.onOpenChat
            val openChanged: Boolean = composer.changed(openChat) or composer.changed(friend)
            var rememberedOpen: Any? = composer.rememberedValue()
            // Rebuilt when onOpenChat or friend changes.
            if (openChanged || rememberedOpen === Composer.Empty) {
                rememberedOpen = UiActionRunner(16, openChat, friend)
                composer.updateRememberedValue(rememberedOpen)
            }
            val onOpen = rememberedOpen as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-662377037)
            val friendChanged: Boolean = composer.changed(friend)
            var rememberedSelect: Any? = composer.rememberedValue()
            // Keyed on friend only; selectedState is whatever was passed when the callback was
            // last built.
            if (friendChanged || rememberedSelect === Composer.Empty) {
                rememberedSelect = UiActionRunner(17, friend, this.selectedState)
                composer.updateRememberedValue(rememberedSelect)
            }
            val onSelect = rememberedSelect as () -> Unit
            composer.endReplaceGroup()
            composer.emit {
            FriendRow(
                this.viewModel,
                friend,
                onOpen,
                onSelect
            )
            }
            composer.startReplaceGroup(-662374121)
            // Wrapped in its own replace group so the slot table stays consistent whether or not
            // the pinned text is emitted.
            if (this.pinnedKeys.contains(friend.publicKey)) {
                val sp: TextUnit = 11.sp
                composer.emit {
                Text(
                    "\uD83D\uDCCC",
                    modifier = with(boxScope) { companion.align(Alignment.TopEnd) }
                        .padding(top = 4.dp, end = 10.dp),
                    fontSize = sp
                )
                }
            }
            composer.endReplaceGroup()
            // Closes the Box node first, then the replace group opened for this item.
            composer.endNode()
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
