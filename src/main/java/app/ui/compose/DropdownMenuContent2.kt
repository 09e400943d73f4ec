/*
 * Builds the items of one of two dropdown menus as a content lambda that takes a ColumnScope, a
 * Composer and a change mask, and the constructor used decides which menu is drawn. The first
 * constructor gives a channel menu whose last four items appear only for the channel's owner. The
 * second gives a documents menu in which one item appears only when every selected document is
 * marked as mine. Each item's click callback is kept in the composition through rememberedValue
 * and updateRememberedValue. Callbacks that capture only state holders are made once, and those
 * that capture a channel, list, context or view model are rebuilt when changedInstance sees a new
 * instance. The two menus share the fields with different types, so invoke casts each field
 * according to variant.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.StateUpdateAction2
import app.camera2.DeferredAction
import ui.lios.ChatActionLambda
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Implements Function3 so an instance can be passed where Compose expects ColumnScope content; the
 * instance holds no composition state itself, and everything remembered lives in the Composer's
 * slots.
 */
class DropdownMenuContent2 : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * 0 selects the channel menu and 1 the documents menu; invoke treats any value other than 0 as
     * the documents menu.
     */
    private val variant: Int
    /**
     * Holds a nullable Channel for variant 0 and a List of documents for variant 1; invoke casts
     * it to match, so a mismatch fails with ClassCastException.
     */
    private val channelOrList: Any?
    private val viewModel: GarrotecViewModel
    private val expandedState: MutableState<*>
    private val nameState: MutableState<*>
    private val confirmState: MutableState<*>
    /**
     * Variant 0 stores a MutableState here for the second owner-only item; variant 1 stores the
     * Context that is handed to ChatActionLambda.
     */
    private val contextOrState: Any
    /**
     * Variant 0 stores a MutableState for the third owner-only item; variant 1 stores the
     * ArrayList of GarrotecDocument that is read as the current selection.
     */
    private val listOrState: Any
    /**
     * Variant 0 stores a MutableState for the last owner-only item; variant 1 stores the
     * SnapshotStateList that is passed to DocumentSelectAction and DeferredAction.
     */
    private val deleteState: Any

    /**
     * Channel-menu constructor; state, state1 and state2 are stored in contextOrState, listOrState
     * and deleteState, in that order.
     */
    constructor(
        channel: Channel?,
        viewModel: GarrotecViewModel,
        expandedState: MutableState<*>,
        nameState: MutableState<*>,
        confirmState: MutableState<*>,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>
    ) {
        this.variant = 0
        this.channelOrList = channel
        this.viewModel = viewModel
        this.expandedState = expandedState
        this.nameState = nameState
        this.confirmState = confirmState
        this.contextOrState = state
        this.listOrState = state1
        this.deleteState = state2
    }

    /**
     * Documents-menu constructor; list1 becomes listOrState (the selection), list becomes
     * deleteState, and channelOrList is the document list handed to DocumentSelectAction.
     */
    constructor(
        context: Context,
        expandedState: MutableState<*>,
        nameState: MutableState<*>,
        confirmState: MutableState<*>,
        list: SnapshotStateList<*>,
        list1: ArrayList<*>,
        channelOrList: List<*>,
        viewModel: GarrotecViewModel
    ) {
        this.variant = 1
        this.channelOrList = channelOrList
        this.contextOrState = context
        this.viewModel = viewModel
        this.listOrState = list1
        this.expandedState = expandedState
        this.deleteState = list
        this.nameState = nameState
        this.confirmState = confirmState
    }

    /**
     * Compose calls this on each composition of the menu content; intValue is the change mask for
     * the call, and scope is never read.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, intValue: Int) {
        when (this.variant) {
            0 -> {
                // Masking with 17 keeps bits 0 and 4. The body is skipped only when the result is
                // 16 (for example a mask of 16 or 20) and the composer allows skipping;
                // skipToGroupEnd then keeps the items emitted earlier.
                if ((intValue and 17) != 16 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        // The trace section is opened only while tracing is active and is closed
                        // by the matching traceEventEnd at the end of this branch.
                        traceEventStart(
                            378764416, intValue, -1,
                            "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1197)"
                        )
                    }
                    // A null channel is allowed here: it disables the first item and hides the
                    // owner block rather than failing.
                    val ownerChannel = this.channelOrList as Channel?
                    val iAmOwner = ownerChannel != null
                    // Each callback sits in its own keyed replace group, so Compose finds the same
                    // remembered slot on every composition.
                    composer.startReplaceGroup(-128025251)
                    // rememberedValue returns Composer.Empty the first time this group is
                    // composed; the callback is then created and stored, and later compositions
                    // reuse the same instance.
                    var onClickG = composer.rememberedValue()
                    if (onClickG === Composer.Empty) {
                        onClickG = StateUpdateAction2(
                            22, this.expandedState, this.nameState
                        )
                        composer.updateRememberedValue(onClickG)
                    }
                    composer.endReplaceGroup()
                    composer.emit {
                    // Enabled only when a channel is present; its callback is still remembered
                    // while the item is disabled.
                    DropdownMenuItem(
                        text = ComposableLambdas.lambdaG,
                        onClick = onClickG as () -> Unit,
                        leadingIcon = ComposableLambdas.lambdaH,
                        enabled = iAmOwner
                    )
                    }
                    composer.startReplaceGroup(-128015213)
                    // This callback captures the channel and the view model, so it is rebuilt
                    // whenever either one is a different instance from the last composition.
                    val changedOwner1 = composer.changedInstance(ownerChannel)
                    val changedVm1 = composer.changedInstance(this.viewModel)
                    // Boolean `or` does not short-circuit, so both changedInstance calls run every
                    // time; each one also records its value for the next comparison, which keeps
                    // the slot sequence stable.
                    val a = changedOwner1 or changedVm1
                    var onClickI = composer.rememberedValue()
                    if (a || onClickI === Composer.Empty) {
                        onClickI = ChannelActionRunner(
                            ownerChannel, this.expandedState, this.viewModel, 0
                        )
                        composer.updateRememberedValue(onClickI)
                    }
                    composer.endReplaceGroup()
                    composer.emit {
                    DropdownMenuItem(
                        text = ComposableLambdas.lambdaI,
                        onClick = onClickI as () -> Unit,
                        leadingIcon = ComposableLambdas.lambdaJ
                    )
                    }
                    // True when the view model's publicKey equals the channel's ownerPk, or when
                    // the role reads owner in any letter case; for example, role "Owner" qualifies
                    // even with another key.
                    val showOwnerBlock =
                        ownerChannel != null && (ownerChannel.ownerPk == this.viewModel.publicKey || ownerChannel.role.equals(
                            "owner", ignoreCase = true
                        ))
                    // Each optional item has its own keyed group, so the remembered callbacks of
                    // the items above keep their slots when this block appears or disappears.
                    if (showOwnerBlock) {
                        composer.startReplaceGroup(-127997125)
                        var onClickK = composer.rememberedValue()
                        if (onClickK === Composer.Empty) {
                            onClickK = StateUpdateAction2(
                                23, this.expandedState, this.confirmState
                            )
                            composer.updateRememberedValue(onClickK)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                        DropdownMenuItem(
                            text = ComposableLambdas.lambdaK,
                            onClick = onClickK as () -> Unit,
                            leadingIcon = ComposableLambdas.lambdaL
                        )
                        }
                        composer.startReplaceGroup(-127986885)
                        var onClickM = composer.rememberedValue()
                        if (onClickM === Composer.Empty) {
                            // This cast holds only for variant 0, where the first constructor
                            // stored a MutableState in contextOrState.
                            onClickM = StateUpdateAction2(
                                24, this.expandedState, this.contextOrState as MutableState<*>
                            )
                            composer.updateRememberedValue(onClickM)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                        DropdownMenuItem(
                            text = ComposableLambdas.lambdaM,
                            onClick = onClickM as () -> Unit,
                            leadingIcon = ComposableLambdas.lambdaN
                        )
                        }
                        composer.startReplaceGroup(-127976613)
                        var onClickO = composer.rememberedValue()
                        if (onClickO === Composer.Empty) {
                            onClickO = StateUpdateAction2(
                                25, this.expandedState, this.listOrState as MutableState<*>
                            )
                            composer.updateRememberedValue(onClickO)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                        DropdownMenuItem(
                            text = ComposableLambdas.lambdaO,
                            onClick = onClickO as () -> Unit,
                            leadingIcon = ComposableLambdas.lambdaP
                        )
                        }
                        composer.startReplaceGroup(-127966312)
                        var onClickQ = composer.rememberedValue()
                        if (onClickQ === Composer.Empty) {
                            // In this variant deleteState is a MutableState; in the documents menu
                            // it is a SnapshotStateList, so this cast holds only here.
                            onClickQ = StateUpdateAction2(
                                26, this.expandedState, this.deleteState as MutableState<*>
                            )
                            composer.updateRememberedValue(onClickQ)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                        DropdownMenuItem(
                            text = ComposableLambdas.lambdaQ,
                            onClick = onClickQ as () -> Unit,
                            leadingIcon = ComposableLambdas.lambdaR
                        )
                        }
                    }
                    // Closes the trace section opened above; it runs only on the path that was not
                    // skipped.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else composer.skipToGroupEnd()
            }
            else -> {
                // Same skip rule as the channel menu: the mask is checked together with the
                // composer's skipping flag.
                if ((intValue and 17) != 16 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1389218043, intValue, -1,
                            "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:724)"
                        )
                    }
                    composer.startReplaceGroup(964406972)
                    // changedInstance compares by instance, so the select callback is rebuilt only
                    // when a different list object is passed, not when the same list changes in
                    // place.
                    val documents = this.channelOrList as List<*>
                    val changedLive1 = composer.changedInstance(documents)
                    var onClickD = composer.rememberedValue()
                    if (changedLive1 || onClickD === Composer.Empty) {
                        onClickD = DocumentSelectAction(
                            documents, this.expandedState, this.deleteState as SnapshotStateList<*>, 1
                        )
                        composer.updateRememberedValue(onClickD)
                    }
                    composer.endReplaceGroup()
                    composer.emit {
                    DropdownMenuItem(
                        text = DocumentsScreenLabels.lambdaD,
                        onClick = onClickD as () -> Unit
                    )
                    }
                    composer.startReplaceGroup(964416308)
                    val changedA = composer.changedInstance(this.contextOrState as Context)
                    val changedVm1 = composer.changedInstance(this.viewModel)
                    // Unchecked cast; the elements are only read through isMine below and handed
                    // on to the callbacks.
                    val newSelection = this.listOrState as ArrayList<GarrotecDocument>
                    // Three non-short-circuit checks cover the context, the view model and the
                    // selection; a new instance of any of them rebuilds the ChatActionLambda.
                    val c = changedA or changedVm1 or
                        composer.changedInstance(newSelection)
                    var onClickE = composer.rememberedValue()
                    if (c || onClickE === Composer.Empty) {
                        onClickE = ChatActionLambda(
                            newSelection,
                            this.expandedState,
                            this.contextOrState as Context,
                            this.viewModel,
                            this.nameState
                        )
                        composer.updateRememberedValue(onClickE)
                    }
                    composer.endReplaceGroup()
                    composer.emit {
                    DropdownMenuItem(
                        text = DocumentsScreenLabels.lambdaE,
                        onClick = onClickE as () -> Unit
                    )
                    }
                    // This outer group keeps the optional item's slots in a fixed place, whether
                    // or not the inner group is emitted.
                    composer.startReplaceGroup(964422081)
                    // Offered only when every selected document is the user's own
                    val allMine = newSelection.all { it.isMine }
                    // An empty selection also passes, because all returns true on an empty list,
                    // so the item shows even when nothing is selected.
                    if (allMine) {
                        composer.startReplaceGroup(964426394)
                        val changedB = composer.changedInstance(newSelection)
                        var onClickF = composer.rememberedValue()
                        if (changedB || onClickF === Composer.Empty) {
                            // Rebuilt only when the selection instance changes; it also captures
                            // expandedState and confirmState, which are not checked for changes.
                            onClickF = ChannelActionRunner(
                                newSelection, this.expandedState, this.confirmState, 12
                            )
                            composer.updateRememberedValue(onClickF)
                        }
                        composer.endReplaceGroup()
                        composer.emit {
                        DropdownMenuItem(
                            text = DocumentsScreenLabels.lambdaF,
                            onClick = onClickF as () -> Unit
                        )
                        }
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(964435549)
                    // Captures only state holders, so it is created once and kept for as long as
                    // this group stays in the composition.
                    var onClickG = composer.rememberedValue()
                    if (onClickG === Composer.Empty) {
                        onClickG = DeferredAction(
                            23, this.deleteState, this.expandedState
                        )
                        composer.updateRememberedValue(onClickG)
                    }
                    composer.endReplaceGroup()
                    composer.emit {
                    DropdownMenuItem(
                        text = DocumentsScreenLabels.lambdaG, onClick = onClickG as () -> Unit
                    )
                    }
                    // Ends the trace section opened for the documents menu.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else composer.skipToGroupEnd()
            }
        }
    }
}
