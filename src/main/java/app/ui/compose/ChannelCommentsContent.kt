/*
 * Builds the full-screen comments dialog for a channel post. A root box with the themed backdrop
 * holds a column with the top bar, the post card and a weighted list area. When comments are open,
 * the column also holds the reply target bar, the reply panel and the comment composer. An
 * optional reaction picker for a highlighted comment follows the column. The caller's MutableState
 * objects are read here and also captured by the callbacks built here, so a callback's write is
 * read back on the next recomposition. Each callback is kept in the composer's remembered slots
 * and rebuilt only when an input it captures reports a change, and the group and node calls must
 * stay in the order shown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.ui.compose.GroupHelpers
import app.ui.compose.ComposeNodeHelpers
import app.miniapp.ui.StateCallbackAction
import app.miniapp.ui.StateSetterAction
import app.ui.StateUpdateAction2
import app.ui.motion.SlideOffsetFunction
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.compose.CommentsSearchReset as SwitchLambda2
import ui.lios.ChatActionLambda
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Acts as a composable body: the constructor captures every input, and invoke draws the dialog
 * with the Composer and change flags it is given. The MutableState fields are owned by the caller
 * and shared with the remembered callbacks, which write to them directly.
 */
internal class ChannelCommentsContent(
    private val replyVisible: MutableState<Boolean>,
    private val comments: List<ChannelComment>,
    private val searchQuery: MutableState<String>,
    private val listState: LazyListState,
    private val theme: ChannelPalette,
    private val visibleComments: List<ChannelComment>,
    private val loading: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val viewModel: GarrotecViewModel,
    private val post: ChannelPost,
    private val channelName: String,
    private val showComments: Boolean,
    private val replyText: MutableState<TextFieldValue>,
    private val replyFocused: MutableState<Boolean>,
    private val replyTarget: MutableState<ChannelComment?>,
    private val onSend: Function2<Any?, Any?, Any?>,
    private val filteredComments: List<ChannelComment>,
    private val draftText: String,
    private val expandedIds: MutableState<Any?>,
    private val onCommentAction: Function2<Any?, Any?, Any?>,
    private val highlightedComment: MutableState<ChannelComment?>,
    private val coroutineScope: CoroutineScope,
) : Function2<Composer, Int, Unit> {
    /**
     * Either skips the whole body, or emits the nodes, remembered callbacks and effects in a fixed
     * order. The composer matches slots by position and group key, so reordering steps changes
     * what each rememberedValue call returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer is skipping, the previous
        // output is kept and no state is read.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is started only while a trace is running. The shouldEndTrace check at the
            // end closes it.
            if (isTraceInProgress()) {
                traceEventStart(
                    -907955129,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ChannelCommentsDialog.<anonymous> (ChannelCommentsScreen.kt:360)",
                )
            }

            // The dialog window is configured first, before any content node is emitted.
            fullScreenDialogWindow(composer, 0)
            val density = composer.consume(LocalDensity)
            // The keyboard counts as open when the bottom IME inset, converted with the current
            // density, is positive. For example, a 0 px inset gives false and an 800 px inset
            // gives true.
            val ime = getIme(WindowInsets.Companion, composer, 6).getBottom(density) > 0
            val keyboardController = composer.consume(LocalSoftwareKeyboardController)
            // The FocusRequester is created only when the slot is still Composer.Empty, so the
            // same instance survives recompositions. The focus toggle and the composer field below
            // both use it.
            composer.startReplaceGroup(-2034800039)

            var compositionValue = composer.rememberedValue()
            if (compositionValue == Composer.Empty) {
                compositionValue = FocusRequester()
                composer.updateRememberedValue(compositionValue)
            }
            val focusRequester = compositionValue as FocusRequester

            composer.endReplaceGroup()

            composer.startReplaceGroup(-2034797588)

            // The load effect is rebuilt when the keyboard flag, the reply visibility state, the
            // comments list instance, the search state or the list state changes. Otherwise the
            // stored instance is reused.
            val flagValue = composer.changed(ime) or composer.changed(replyVisible) or composer.changedInstance(comments)
            val flagValue2 = flagValue or composer.changed(searchQuery) or composer.changed(listState)

            var compositionValue2 = composer.rememberedValue()
            if (flagValue2 || compositionValue2 == Composer.Empty) {
                compositionValue2 = CommentsLoadEffect(ime, comments, listState, replyVisible, searchQuery, null)
                composer.updateRememberedValue(compositionValue2)
            }
            val loadEffect = compositionValue2 as Function2<CoroutineScope, Continuation<Unit>, Any?>
            composer.endReplaceGroup()
            // Launches the remembered load effect, with the keyboard flag passed as its key.
            LaunchedEffect(ime, loadEffect, composer, 0)

            // Root box with the dialog background.
            val modifier = commentsBackdrop(
                Modifier.Companion.fillMaxSize().background(theme.background),
                theme,
                composer,
            )
            // The root box stacks its children from the top start corner and does not propagate
            // minimum constraints.
            val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(
                Alignment.TopStart,
                false,
            )
            val identityHashCode = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materializeModifier = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor

            // A missing applier is reported before any node is created.
            if (composer.applier == null) {
                invalidApplier()
            }

            // A new UI node is created only while inserting. On recomposition, useNode reuses the
            // node already at this position.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val boxComposer = composer
            // Applies the measure policy and the composition locals to the node, and returns the
            // setter used for the composite key hash.
            val boxKeyHashSetter = ComposeNodeHelpers.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                boxComposer,
                boxMeasurePolicy,
                boxComposer,
                currentCompositionLocalMap,
            )
            // The key hash is written on first insertion, or when a reused node holds a hash
            // different from the current compound key.
            if (boxComposer.inserting || boxComposer.rememberedValue() != identityHashCode) {
                ComposeNodeHelpers.applyCompositeKeyHash(
                    identityHashCode,
                    boxComposer,
                    identityHashCode,
                    boxKeyHashSetter,
                )
            }
            // The materialized modifier is applied last, after the policy and locals are set.
            Updater<ComposeUiNode>(boxComposer).set(materializeModifier, ComposeUiNode.SetModifier)

            // Content column, padded for system bars and the keyboard.
            val modifier2 = Modifier.Companion.fillMaxSize().windowInsetsPadding(
                getSystemBars(WindowInsets.Companion, composer, 6)
                    .union(getIme(WindowInsets.Companion, composer, 6)),
            )

            // The column lays its children out from the top, aligned to the start edge.
            val columnMeasurePolicy = columnMeasurePolicy(
                Arrangement.Top,
                Alignment.Start,
                composer,
                0,
            )
            val identityHashCode2 = composer.compoundKeyHash
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val materializeModifier2 = composer.materialize(modifier2)
            val constructor2 = ComposeUiNode.Constructor

            if (composer.applier == null) {
                invalidApplier()
            }

            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val columnComposer = composer
            val columnKeyHashSetter = ComposeNodeHelpers.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                columnComposer,
                columnMeasurePolicy,
                columnComposer,
                currentCompositionLocalMap2,
            )
            if (columnComposer.inserting || columnComposer.rememberedValue() != identityHashCode2) {
                ComposeNodeHelpers.applyCompositeKeyHash(
                    identityHashCode2,
                    columnComposer,
                    identityHashCode2,
                    columnKeyHashSetter,
                )
            }
            Updater<ComposeUiNode>(columnComposer).set(materializeModifier2, ComposeUiNode.SetModifier)
            // This column scope supplies weight for the list area and AnimatedVisibility for the
            // reply rows.
            val columnScopeInstance = ColumnScopeInstance

            // The count comes from visibleComments rather than filteredComments, so the top bar
            // keeps showing the full count while a search narrows the list.
            val commentCount = visibleComments.size
            val loadingValue = loading.value
            val searchValue = searchQuery.value
            // Three top-bar callbacks are remembered in consecutive groups. Each is rebuilt only
            // when the state it writes to changes identity.
            composer.startReplaceGroup(-640395096)
            val searchChanged = composer.changed(searchQuery)
            var rememberedQuerySetter = composer.rememberedValue()
            if (searchChanged || rememberedQuerySetter == Composer.Empty) {
                // The query setter wraps the searchQuery state, so typing in the top bar updates
                // the state directly.
                rememberedQuerySetter = StateSetter2(27, searchQuery as MutableState<Any?>)
                composer.updateRememberedValue(rememberedQuerySetter)
            }
            val onQueryChange = rememberedQuerySetter as (String) -> Unit
            // The helper switches to the next replace group and reports whether the state changed.
            val loadingChanged = GroupHelpers.restartGroupChanged(composer, -640393585, loading)
            var rememberedLoadingAction = composer.rememberedValue()
            if (loadingChanged || rememberedLoadingAction == Composer.Empty) {
                rememberedLoadingAction = StateSetterAction(24, loading)
                composer.updateRememberedValue(rememberedLoadingAction)
            }
            val onLoadingAction = rememberedLoadingAction as () -> Unit
            // The reset action touches both the loading state and the search query, so a change to
            // either rebuilds it.
            val resetChanged = GroupHelpers.restartGroupChanged(composer, -640391684, loading) or
                composer.changed(searchQuery)
            var rememberedResetAction = composer.rememberedValue()
            if (resetChanged || rememberedResetAction == Composer.Empty) {
                rememberedResetAction = SwitchLambda2(9, loading, searchQuery)
                composer.updateRememberedValue(rememberedResetAction)
            }
            val onSearchReset = rememberedResetAction as () -> Unit
            composer.endReplaceGroup()

            commentsTopBar(
                theme,
                commentCount,
                loadingValue,
                searchValue,
                onQueryChange,
                onLoadingAction,
                onSearchReset,
                onDismiss,
                composer,
                0,
            )

            // The post card receives the same onDismiss as the top bar.
            CommentsPostCard(viewModel, post, theme, channelName, onDismiss, composer, 0)

            // Comment list area taking the remaining height.
            val fillMaxWidthModifier = with(columnScopeInstance) {
                // weight(1f) gives the list area whatever height remains after the unweighted top
                // bar, post card and bottom reply rows are measured.
                Modifier.Companion.weight(1.0f)
            }.fillMaxWidth()
            val boxMeasurePolicy2 = maybeCachedBoxMeasurePolicy(
                Alignment.TopStart,
                false,
            )
            val identityHashCode3 = composer.compoundKeyHash
            val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
            val materializeModifier3 = composer.materialize(fillMaxWidthModifier)
            val constructor3 = ComposeUiNode.Constructor

            if (composer.applier == null) {
                invalidApplier()
            }

            // The list area gets its own box node, created or reused the same way as the root box.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val listBoxComposer = composer
            val listBoxKeyHashSetter = ComposeNodeHelpers.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                listBoxComposer,
                boxMeasurePolicy2,
                listBoxComposer,
                currentCompositionLocalMap3,
            )
            if (listBoxComposer.inserting || listBoxComposer.rememberedValue() != identityHashCode3) {
                ComposeNodeHelpers.applyCompositeKeyHash(
                    identityHashCode3,
                    listBoxComposer,
                    identityHashCode3,
                    listBoxKeyHashSetter,
                )
            }
            Updater<ComposeUiNode>(listBoxComposer).set(materializeModifier3, ComposeUiNode.SetModifier)

            // The empty check comes first, so the nothing-found message appears only when there
            // are visible comments but the filter leaves none. For example, 5 visible comments and
            // 0 matches for the query show nothing-found, while 0 visible comments show the empty
            // state whatever the query is.
            if (visibleComments.isEmpty()) {
                composer.startReplaceGroup(1127610368)
                showCommentsEmpty(theme, showComments, composer, 0)
                composer.endReplaceGroup()
            } else if (filteredComments.isEmpty()) {
                composer.startReplaceGroup(1127613076)
                showCommentsNothingFound(composer, 0, searchQuery.value)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(596380884)
                // Item spacing is 10 dp unless the layout is compact, in which case it is 6 dp.
                // Content padding is 6 dp at the top and 12 dp at the bottom.
                val listSpacing = 6
                val contentPadding = PaddingValues(top = listSpacing.dp, bottom = 12.dp)
                val verticalArrangement = Arrangement.spacedBy(
                    (if (!isCompactLayout(composer)) 10 else listSpacing).dp,
                )
                composer.startReplaceGroup(1127627538)
                // The list content is rebuilt when any of its 12 captured inputs changes, either
                // by equality or by instance. Otherwise the previous item builder is reused.
                val listChanged = composer.changedInstance(comments) or composer.changed(theme) or
                    composer.changedInstance(viewModel) or composer.changed(draftText) or
                    composer.changed(expandedIds) or composer.changed(showComments) or
                    composer.changed(replyTarget) or composer.changed(onCommentAction) or
                    composer.changed(highlightedComment) or composer.changedInstance(visibleComments) or
                    composer.changedInstance(coroutineScope) or composer.changed(listState)
                var rememberedListContent = composer.rememberedValue()
                if (listChanged || rememberedListContent == Composer.Empty) {
                    // The item builder receives the comment feed derived from comments, plus the
                    // shared list state, expansion, reply target and highlight states, so items
                    // can change them.
                    rememberedListContent = BotKeyboardListContent(
                        commentFeed(comments),
                        theme,
                        viewModel,
                        draftText,
                        showComments,
                        replyTarget,
                        onCommentAction,
                        highlightedComment,
                        visibleComments,
                        expandedIds,
                        coroutineScope,
                        listState,
                    )
                    composer.updateRememberedValue(rememberedListContent)
                }
                val listContent = rememberedListContent as LazyListScope.() -> Unit
                composer.endReplaceGroup()
                // The LazyColumn uses the same listState as the load effect and the reply target
                // bar, so they all see one scroll position.
                composer.emit { LazyColumn(Modifier.fillMaxSize(), listState, contentPadding, false, verticalArrangement, content = listContent) }
                composer.endReplaceGroup()
            }

            // Closes the list area box. Everything emitted next belongs to the column again.
            composer.endNode()

            // When comments are closed, a note replaces the whole reply section, so no reply
            // target bar, panel or composer is composed.
            if (!showComments) {
                composer.startReplaceGroup(1624993548)
                commentsClosedNote(composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1625125670)
                // The reply target bar is shown only while a comment is chosen as the reply
                // target.
                val replyTargetVisible = replyTarget.value != null
                val fadeInTransition: EnterTransition = fadeIn()
                composer.startReplaceGroup(-640310524)
                var rememberedSlideIn = composer.rememberedValue()
                // Both slide offset functions capture no state, so they are created once and kept
                // with no change check.
                if (rememberedSlideIn == Composer.Empty) {
                    rememberedSlideIn = SlideOffsetFunction(12)
                    composer.updateRememberedValue(rememberedSlideIn)
                }
                val slideInOffset = rememberedSlideIn as (Int) -> Int
                composer.endReplaceGroup()
                // The bar enters with a fade combined with a vertical slide driven by the
                // remembered offset function. It exits with a fade combined with a slide driven by
                // the second function.
                val enterTransition = fadeInTransition.plus(slideInVertically(initialOffsetY = slideInOffset))
                val fadeOutTransition: ExitTransition = fadeOut()
                composer.startReplaceGroup(-640308156)
                var rememberedSlideOut = composer.rememberedValue()
                if (rememberedSlideOut == Composer.Empty) {
                    rememberedSlideOut = SlideOffsetFunction(13)
                    composer.updateRememberedValue(rememberedSlideOut)
                }
                val slideOutOffset = rememberedSlideOut as (Int) -> Int
                composer.endReplaceGroup()
                // The bar's content lambda captures the reply target, the theme, the comments, the
                // expansion state, the scope and the list state.
                val replyTargetBar = rememberComposableLambda(1396328127, true, Constants(replyTarget, theme, comments, expandedIds, coroutineScope, listState), composer, 54)
                composer.emit { columnScopeInstance.AnimatedVisibility(replyTargetVisible, Modifier, enterTransition, fadeOutTransition.plus(slideOutVertically(targetOffsetY = slideOutOffset)), content = { replyTargetBar(this, androidx.compose.runtime.currentComposer, 6) }) }

                val replyVisibleValue = replyVisible.value
                // The reply panel uses AnimatedVisibility's default transitions, and its
                // visibility follows replyVisible as read during this composition.
                val replyPanel = rememberComposableLambda(-2117724938, true, ReplyPanelContent(theme, replyText, replyFocused, onSend, replyVisible), composer, 54)
                composer.emit { columnScopeInstance.AnimatedVisibility(replyVisibleValue, content = { replyPanel(this, androidx.compose.runtime.currentComposer, 6) }) }

                val replyTextValue = replyText.value
                composer.startReplaceGroup(-640266488)
                val replyTextChanged = composer.changed(replyText)
                var rememberedTextSetter = composer.rememberedValue()
                if (replyTextChanged || rememberedTextSetter == Composer.Empty) {
                    // The text setter writes to the captured state. It is rebuilt only when a
                    // different replyText state object is passed in.
                    rememberedTextSetter = { v: TextFieldValue -> replyText.value = v }
                    composer.updateRememberedValue(rememberedTextSetter)
                }
                val onReplyTextChange = rememberedTextSetter as (TextFieldValue) -> Unit
                composer.endReplaceGroup()
                val replyFocusedValue = replyFocused.value
                val replyVisibleValue2 = replyVisible.value
                composer.startReplaceGroup(-640259801)
                // The focus toggle captures the focus requester, the keyboard controller and
                // replyVisible. A new keyboard controller rebuilds it.
                val focusChanged = composer.changed(replyVisible) or composer.changed(keyboardController)
                var rememberedFocusToggle = composer.rememberedValue()
                if (focusChanged || rememberedFocusToggle == Composer.Empty) {
                    rememberedFocusToggle = FocusToggleAction(focusRequester, keyboardController, replyVisible, 0)
                    composer.updateRememberedValue(rememberedFocusToggle)
                }
                val onFocusToggle = rememberedFocusToggle as () -> Unit
                // The send action captures onSend and the four reply states. A change to any of
                // them replaces the stored action.
                val sendChanged = GroupHelpers.restartGroupChanged(composer, -640246364, replyText) or
                    composer.changed(replyFocused) or composer.changed(replyTarget) or
                    composer.changed(onSend) or composer.changed(replyVisible)
                var rememberedSendAction = composer.rememberedValue()
                if (sendChanged || rememberedSendAction == Composer.Empty) {
                    rememberedSendAction = ChatActionLambda(
                        onSend,
                        replyText,
                        replyFocused,
                        replyTarget,
                        replyVisible,
                        1,
                    )
                    composer.updateRememberedValue(rememberedSendAction)
                }
                val onSendClick = rememberedSendAction as () -> Unit
                composer.endReplaceGroup()

                // The composer gets plain values read during this composition, plus the callbacks
                // that write back to the states. A write therefore reaches the field on the next
                // recomposition.
                CommentComposer(
                    theme,
                    replyTextValue,
                    onReplyTextChange,
                    replyFocusedValue,
                    replyVisibleValue2,
                    focusRequester,
                    onFocusToggle,
                    onSendClick,
                    composer,
                    196608,
                )

                composer.endReplaceGroup()
            }

            // Closes the column. The reaction picker below is composed after it, as a later child
            // of the root box, and is not part of the column's vertical layout.
            composer.endNode()

            val highlighted = highlightedComment.value
            composer.startReplaceGroup(-1745618643)
            // The picker is composed only while highlightedComment holds a comment, so setting it
            // to null removes the picker.
            if (highlighted != null) {
                // Prefer the current instance of the highlighted comment from the loaded comments.
                val iterator = visibleComments.iterator()
                var matchingComment: ChannelComment?
                while (true) {
                    if (!iterator.hasNext()) {
                        matchingComment = null
                        break
                    }

                    val candidate = iterator.next()
                    if (candidate.commentId == highlighted.commentId) {
                        matchingComment = candidate
                        break
                    }
                }

                val shownComment = matchingComment ?: highlighted
                composer.startReplaceGroup(-640232358)

                // The reaction callback is rebuilt when the action handler changes, when the
                // resolved comment is a different instance, or when the highlight state changes.
                val flagValue3 = composer.changed(onCommentAction) or composer.changedInstance(shownComment) or
                    composer.changed(highlightedComment)
                var compositionValue3 = composer.rememberedValue()
                if (flagValue3 || compositionValue3 == Composer.Empty) {
                    // The reaction callback receives the selected reaction string and works with
                    // onCommentAction, the resolved comment and the highlight state.
                    compositionValue3 = StateCallbackAction(onCommentAction, shownComment, highlightedComment, 16)
                    composer.updateRememberedValue(compositionValue3)
                }
                val onReactionSelected = compositionValue3 as (String) -> Unit
                val dismissChanged = GroupHelpers.restartGroupChanged(composer, -640229266, highlightedComment)
                var rememberedDismiss = composer.rememberedValue()
                if (dismissChanged || rememberedDismiss == Composer.Empty) {
                    // The dismiss action wraps the highlight state, so the picker's dismissal
                    // writes to the same state that controls whether the picker is shown.
                    rememberedDismiss = StateSetterAction(23, highlightedComment)
                    composer.updateRememberedValue(rememberedDismiss)
                }
                val onPickerDismiss = rememberedDismiss as () -> Unit
                composer.endReplaceGroup()

                commentReactionPicker(
                    shownComment,
                    theme,
                    onReactionSelected,
                    onPickerDismiss,
                    composer,
                    0,
                )
            }

            // Closes the trace section opened at the start of invoke, when the helper reports that
            // one is open.
            if (ComposeNodeHelpers.shouldEndTrace(composer)) {
                traceEventEnd()
            }
        }
    }

}
