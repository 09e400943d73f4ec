/*
 * Builds the chat screen body in Compose. The class holds every piece of screen state its caller
 * passes in, and its invoke lays out the gesture handling, an empty-chat hint, key-change and
 * trust notices, the message list, a pinned-message strip, a scroll-down button and effect
 * overlays over a gradient background. Most state arrives as MutableState holders shared with the
 * caller and passed on to handler objects, so any write through them reaches every reader and
 * recomposes it. Handlers are created inside remember and rebuilt only when their listed keys
 * change. The bot chat id and the last message id drive LaunchedEffect blocks that restart
 * whenever those values change.
 */
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.KeyStatus
import app.cat.CatCompanion
import app.cat.rememberCatPerchRegistry
import app.chess.ui.ChatScreenActionHandler as DerivedSelector
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.sorting.UiCallback
import app.theme.AppColors
import app.util.SuperEmojiBurstHost
import gesture.GestureMap
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.BubbleEffectOverlay
import ui.chat.ChatAppearance
import ui.chat.ChatColors
import ui.chat.ReactionScreenBurst as ChatLivelyEffects
import ui.chat.Dimens
import ui.chat.EmojiInputState
import ui.chat.AttachmentKind as MediaSendEffect
import ui.chat.ChatMediaSendEffectOverlay as MediaSendEffectOverlay
import ui.chat.SecretSymbolEffect
import ui.chat.SecretSymbolEffectOverlay
import ui.chat.pointerGestures
import kotlinx.coroutines.CoroutineScope
import app.ui.compose.OutcomeHandler as GestureIntentHandler
import app.ui.compose.StateCallback as HostViewCallback
import app.ui.compose.KeyChangedBanner as KeyChangedNotice
import app.ui.compose.ChatLazyListBuilder as MessageListContent
import app.ui.compose.PinnedMessageBar as PinnedMessageStrip
import app.ui.compose.TrustStrip as TrustBanner
import app.ui.compose.ScrollToTopButton as ScrollDownButton
import app.ui.compose.TrustDetailsDialog as TrustDialog
import app.ui.compose.TrustRequestDialog as TrustDetailsSheet
import gesture.GestureState

/**
 * Every constructor value is only read or passed on, never replaced, so a new set of state holders
 * needs a new instance; the MutableIntState counters and effect values read near the end feed the
 * overlays on each recomposition.
 */
class ChatScreenContent7(
    val hostView: View,
    val draftText: MutableState<String>,
    val viewModel: GarrotecViewModel,
    val haptics: HapticFeedback,
    val context: Context,
    val selectedTab: MutableIntState,
    val sheetState: MutableState<SecretSymbolEffect>,
    val pagerIndex: MutableIntState,
    val themeState: EmojiInputState,
    val scope: CoroutineScope,
    val prefs: SharedPreferences,
    val menuOpen: MutableState<Boolean>,
    val accents: ChatColors,
    val openRequested: MutableState<Boolean>,
    val popupVisible: MutableState<Boolean>,
    val tooltipVisible: MutableState<Boolean>,
    val editingMessage: MutableState<Message?>,
    val replyTarget: MutableState<Message?>,
    val attachments: MutableState<Boolean>,
    val selectedBot: MutableState<String?>,
    val sendError: MutableState<String?>,
    val draftFlags: MutableState<Int>,
    val isBot: Boolean,
    val listState: LazyListState,
    val messageActions: SelectionState,
    val isLoading: State<Boolean>,
    val chatTheme: MutableState<ChatAppearance>,
    val topInset: Float,
    val layoutMode: Int,
    val chatTitle: String,
    val listScroll: MutableState<Int>,
    val replyDraft: MutableState<Message?>,
    val editDraft: MutableState<Message?>,
    val pendingAttachments: MutableState<Boolean>,
    val sendFailure: MutableState<String?>,
    val unreadCount: MutableState<Int>,
    val typingState: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
    val searchActive: MutableState<Boolean>,
    val highlightedId: MutableState<String?>,
    val selection: MutableState<Boolean>,
    val scrollRequest: MutableState<Boolean>,
    val expandedItem: MutableState<Message?>,
    val menuTarget: MutableState<Message?>,
    val dialogTarget: MutableState<Message?>,
    val previewTarget: MutableState<Message?>,
    val pinnedOffset: MutableState<Float>,
    val scrollIndex: MutableIntState,
    val cardState: MutableState<MediaSendEffect>,
) {
    // Screen body built around a full-size Box whose children stack in call order: backdrop,
    // empty-state hint, key-change notice (raised above the list), message list, trust banner and
    // dialogs, pinned strip, scroll-down button, effect overlays, and the cat companion last so it
    // draws above everything else.
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Remembered with no key, so the same action object reaches the pointer block below; the
        // constant Unit key on pointerInput starts that gesture coroutine once and never restarts
        // it.
        val onOpen = remember { StateAction(0, openRequested) }
        // Padding is applied before pointerInput, so the open gesture only sees touches inside the
        // area left after the caller's insets.
        val pointerModifier = Modifier.fillMaxSize().padding(pad).pointerInput(Unit) { detectOpenGesture(onOpen) }
        // The casts to MutableState of another type argument are unchecked because of generic
        // erasure, which is why invoke suppresses UNCHECKED_CAST; they never fail at the cast
        // itself.
        val onGestureHint = remember(hostView) { HostViewCallback(popupVisible as MutableState<GestureState?>, hostView, 1) as (GestureState?) -> Unit }
        // The handler is rebuilt only when one of these keys changes; the other state holders it
        // receives are captured from the first build for as long as these keys stay equal.
        val onGestureIntent = remember(draftText, viewModel, haptics, context, selectedTab, sheetState, pagerIndex, themeState, scope, prefs, menuOpen) {
            GestureIntentHandler(popupVisible as MutableState<Any?>, viewModel, draftText as MutableState<Any?>, haptics, context, tooltipVisible as MutableState<Any?>, editingMessage as MutableState<Any?>, replyTarget as MutableState<Any?>, attachments as MutableState<Any?>, selectedTab, sheetState as MutableState<Any?>, pagerIndex, themeState, scope, prefs, menuOpen as MutableState<Any?>, selectedBot as MutableState<Any?>, sendError as MutableState<Any?>, draftFlags as MutableState<Any?>, 1)
        }
        // Both handlers are chained after the padded pointer modifier, so they cover the same
        // inset-free area as the open gesture.
        val modifier = pointerModifier.pointerGestures(GestureMap.EMPTY, true, onGestureHint, onGestureIntent)
        // The background comes after the padding in the chain, so the gradient fills only the
        // inner area and not the inset region.
        val modifier2 = modifier.background(Brush.verticalGradient(listOf(accents.backgroundTop, accents.backgroundBottom)))
        Box(modifier2) {
            // Keyed on accents, so a new colour set rebuilds the cache-draw callback;
            // drawWithCache then reuses its cached result until the size or state read inside it
            // changes.
            val backdrop = remember(accents) { UiCallback(accents, 15) }
            Box(Modifier.fillMaxSize().drawWithCache(backdrop as CacheDrawScope.() -> DrawResult))
            // Checked on every recomposition, so the hint disappears as soon as the message list
            // becomes non-empty.
            if (viewModel.messages.isEmpty()) {
                Column(
                    Modifier.align(Alignment.Center).padding(horizontal = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        Modifier
                            .size(88.dp)
                            .clip(CircleShape)
                            .background(
                                Brush.radialGradient(
                                    listOf(AppColors.accent.copy(alpha = 0.22f), AppColors.accent.copy(alpha = 0.02f)),
                                ),
                            )
                            .border(1.dp, AppColors.accent.copy(alpha = 0.25f), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The same isBot flag picks the icon here and both texts below, keeping
                        // the bot and personal-chat variants consistent.
                        Icon(
                            if (isBot) Icons.Default.SmartToy else Icons.Default.Lock,
                            null,
                            Modifier.size(36.dp),
                            tint = AppColors.accent,
                        )
                    }
                    Spacer(Modifier.height(20.dp))
                    // The heading states whether this is a bot or a personal end-to-end-encrypted
                    // chat, in the app's Russian UI.
                    Text(
                        if (isBot) "Это бот" else "Личный чат с E2EE",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The body text differs by chat kind: for a bot it suggests sending a first
                    // command; for a personal chat it describes what the server stores and what
                    // stays on the devices.
                    Text(
                        if (isBot) {
                            "Напишите боту, чтобы начать, — например /start. Что он умеет, обычно подсказывает сам."
                        } else {
                            "Текст и вложения шифруются на устройствах. Сервер хранит шифротекст и служебные данные доставки; приватный E2EE-ключ ему не передаётся."
                        },
                        color = AppColors.textMuted,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                    )
                }
            }
            // Copying the property into a local lets the null check below smart-cast it to a
            // non-null String.
            val currentChatId = viewModel.currentChatId
            if (currentChatId != null) {
                // The key-change notice is never shown for bot chats, even when the key status
                // reports CHANGED.
                if (!isBot && viewModel.keyStatus(currentChatId) == KeyStatus.CHANGED) {
                    // Above the message list drawn after it, so a tap reaches the notice.
                    Surface(
                        modifier = Modifier.zIndex(1f).fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = AppColors.warning.copy(alpha = 0.15f),
                    ) {
                        KeyChangedNotice(viewModel)
                    }
                }
            }
            // Falls back to a blank id when the chat is not a bot or no chat is open; the
            // isNotBlank checks below treat that as no bot at all.
            val botChatId = if (isBot) viewModel.currentChatId ?: "" else ""
            // Restarts whenever the id changes, cancelling the previous run; it also runs with the
            // blank id.
            LaunchedEffect(botChatId) { ensureTrustLambda(botChatId, viewModel) }
            val trust = if (botChatId.isNotBlank()) viewModel.trustFor("bot", botChatId) else TrustLookup.Empty
            // True only for a non-blank id that matches one of the loaded bots, for example id
            // "b1" with bots [b1, b2]; a blank id short-circuits to false.
            val isKnownBot = botChatId.isNotBlank() && viewModel.bots.any { it.id == botChatId }
            // Keyed on both values, so it runs again when the bots list loads and the id becomes a
            // known bot.
            LaunchedEffect(botChatId, isKnownBot) { TrustRequestsLoader2(isKnownBot, viewModel) }
            val trustRequest = if (isKnownBot) viewModel.trustRequestFor("bot", botChatId) else null
            val showTrustDialog = remember { mutableStateOf(false) }
            val showTrustDetails = remember { mutableStateOf(false) }
            // A known trust status reserves 58dp; it shifts both the list padding and the pinned
            // strip below.
            val bannerHeight = if (trust.status != AccessStatus.UNKNOWN) 58.dp else 0.dp
            // Leaves room above the list for the pinned strip and the trust banner.
            val topPadding = (if (viewModel.pinnedMessage != null) 66.dp else 8.dp) + bannerHeight
            val perchRegistry = rememberCatPerchRegistry()
            // The registry is withheld from the list while loading, matching the cat companion,
            // which is only composed once loading ends.
            val activePerch = if (isLoading.value) null else perchRegistry
            // With no messages this is an empty id, so the effect below still runs once for the
            // empty list.
            val lastMessageId = viewModel.messages.lastOrNull()?.id ?: ""
            LaunchedEffect(lastMessageId) { onLastMessageChanged(lastMessageId, perchRegistry) }
            // derivedStateOf recomputes only when state read inside the selector changes, so
            // unrelated recompositions reuse the cached model.
            val messageListModel = remember { derivedStateOf(ViewModelDerived(viewModel, 6)) }
            val localContext = LocalContext.current
            // Dismissed bot ids are stored as one comma-separated string.
            val dismissedBots = remember {
                // getString returns a nullable platform value, hence the second fallback; a stored
                // "a,,b" splits into ["a", "", "b"], and the blank filter yields {a, b}.
                val stored = localContext.getSharedPreferences("garrotec_bot_ui", Context.MODE_PRIVATE).getString("dismissed", "") ?: ""
                mutableStateOf(stored.split(',').filter { !it.isBlank() }.toSet())
            }
            // The selector reads the dismissed-bot set through the shared holder, so adding an id
            // to it recomputes the banner model.
            val botBannerModel = remember { derivedStateOf(DerivedSelector(viewModel, dismissedBots as MutableState<Any?>, 13) as () -> Any?) }
            // The list content lambda is rebuilt only when one of these keys changes; the state
            // holders not listed are captured from the build that is current.
            val listContent = remember(isBot, viewModel, messageActions, isLoading, activePerch, chatTheme, topInset, scope, haptics, layoutMode, chatTitle, context, themeState, draftText, localContext) {
                MessageListContent(isBot, viewModel, botBannerModel, messageActions, messageListModel, isLoading, activePerch, listScroll as MutableState<Any?>, chatTheme as MutableState<Any?>, replyDraft as MutableState<Any?>, editDraft as MutableState<Any?>, topInset, scope, haptics, pendingAttachments as MutableState<Any?>, sendFailure as MutableState<Any?>, layoutMode, chatTitle, themeState, context, draftText as MutableState<Any?>, localContext, tooltipVisible as MutableState<Any?>, unreadCount as MutableState<Any?>, typingState as MutableState<Any?>, searchQuery as MutableState<Any?>, searchActive as MutableState<Any?>, highlightedId as MutableState<Any?>, selection as MutableState<Any?>, scrollRequest as MutableState<Any?>, dismissedBots as MutableState<Any?>, expandedItem as MutableState<Any?>, menuTarget as MutableState<Any?>, dialogTarget as MutableState<Any?>, previewTarget as MutableState<Any?>)
            }
            // The top content padding lets the first items scroll under the pinned strip and trust
            // banner instead of being hidden behind them at rest.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = Dimens.padding.dp),
                state = listState,
                contentPadding = PaddingValues(top = topPadding, bottom = 8.dp),
                userScrollEnabled = true,
                content = listContent,
            )
            // Uses the same condition as bannerHeight, so the banner is drawn exactly when the
            // list reserves room for it.
            if (trust.status != AccessStatus.UNKNOWN) {
                // Rebuilt when the trust request changes, so the click handler always receives the
                // request currently shown.
                val onBannerClick = remember(trustRequest) { TrustBannerClick(trustRequest, showTrustDetails, showTrustDialog, 1) }
                TrustBanner(
                    trust,
                    isKnownBot,
                    Modifier.align(Alignment.TopCenter).padding(horizontal = 10.dp, vertical = 6.dp),
                    trustRequest,
                    onBannerClick,
                )
            }
            // The dialog and the details sheet each have their own flag, so both can be open at
            // once if both flags are true.
            if (showTrustDialog.value) {
                val onDismiss = remember { StateAction(1, showTrustDialog) }
                val onShowDetails = remember { StateAction(2, showTrustDetails) }
                TrustDialog(trust, "бота", isKnownBot, onDismiss, onShowDetails)
            }
            if (showTrustDetails.value) {
                val onClose = remember { StateAction(3, showTrustDetails) }
                // The sheet uses the bot id computed above; the title is the current chat name
                // prefixed with "@".
                TrustDetailsSheet(viewModel, "bot", botChatId, "@" + viewModel.currentChatName, onClose)
            }
            val pinnedMessage = viewModel.pinnedMessage
            if (pinnedMessage != null) {
                // The glow runs from 0.16 to 0.32 and back, taking 1100ms each way, for as long as
                // a pinned message exists.
                val glow = rememberInfiniteTransition("pinStripPulse").animateFloat(
                    initialValue = 0.16f,
                    targetValue = 0.32f,
                    animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
                    label = "pinStripGlow",
                )
                // Keyed on the pinned message, so pinning a different message builds a handler
                // that targets the new one.
                val onPinnedClick = remember(scope, viewModel, listState, pinnedMessage) {
                    PinnedMessageClick(scope, pinnedMessage, viewModel, listState, pinnedOffset, listScroll, 2)
                }
                // The top offset of 7dp plus the banner height puts the strip at 65dp when the
                // banner is shown. The border alpha is glow × 0.35 + 0.2, so it ranges from 0.256
                // to 0.312.
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(start = 10.dp, top = 7.dp + bannerHeight, end = 10.dp, bottom = 7.dp)
                        .fillMaxWidth()
                        .clickable(onClick = onPinnedClick),
                    shape = RoundedCornerShape(16.dp),
                    color = Color.Transparent,
                    tonalElevation = 0.dp,
                    shadowElevation = 10.dp,
                    border = BorderStroke(1.dp, AppColors.accent.copy(alpha = glow.value * 0.35f + 0.2f)),
                ) {
                    // The strip object is created and invoked on every recomposition of this
                    // block; it is not remembered.
                    PinnedMessageStrip(glow, viewModel, pinnedMessage)()
                }
            }
            // derivedStateOf limits recomposition to changes in the computed Boolean, not to every
            // scroll offset change.
            val showScrollDown = remember { derivedStateOf(ScrollChecker(listState, 1) as () -> Boolean) }
            // Enters with a bouncy spring scale plus fade, and leaves with a quick 120ms scale and
            // 100ms fade.
            AnimatedVisibility(
                visible = showScrollDown.value,
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 10.dp, bottom = 10.dp),
                enter = scaleIn(spring(dampingRatio = 0.55f, stiffness = 520f)) + fadeIn(),
                exit = scaleOut(tween(120)) + fadeOut(tween(100)),
            ) {
                ScrollDownButton(scope, listState, accents)
            }
            // The overlays are composed after the list and strip at full size, so they draw over
            // them; each reads its counter and effect value here, so changes to these recompose
            // the overlay.
            MediaSendEffectOverlay(scrollIndex.intValue, cardState.value, accents.accentGold, Modifier.fillMaxSize())
            BubbleEffectOverlay(selectedTab.intValue, chatTheme.value.bubbleStyle, Modifier.fillMaxSize())
            SecretSymbolEffectOverlay(pagerIndex.intValue, sheetState.value, accents.accentGold, Modifier.fillMaxSize())
            ChatLivelyEffects(themeState, Modifier.fillMaxSize())
            SuperEmojiBurstHost(viewModel, themeState)
            // The companion is left out entirely while loading; it is composed last, so it draws
            // above the overlays.
            if (!isLoading.value) {
                var companionModifier: Modifier = Modifier.fillMaxSize()
                // The position callback is attached only when a registry exists, so a null
                // registry leaves the plain full-size modifier.
                if (perchRegistry != null) {
                    companionModifier = companionModifier.onGloballyPositioned(
                        UiCallback(perchRegistry, 3) as (LayoutCoordinates) -> Unit,
                    )
                }
                CatCompanion(perchRegistry, companionModifier, false, 0)
            }
        }
    }
}
