/*
 * Shows the screen for the route string passed in by an animated content switch, and calls that
 * screen's composable with the view model and a set of callbacks. Each route runs inside its own
 * outer replace group. Each callback is cached in an inner replace group through rememberedValue
 * and updateRememberedValue, so the same function objects survive recomposition. Callbacks built
 * only from screenState are created once per slot, while those that capture viewModel are rebuilt
 * when the composer reports viewModel as changed. The chat route also provides three composition
 * locals before composing its content, and an unknown route composes an empty group.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import app.chess.ui.ChatScreenActionHandler
import app.chess.ui.CheckersGameScreen
import app.chess.ui.ViewModelAction
import app.emoji.EmojiCelebrations.LocalCelebrationCount
import ui.chat.AnimatedStyleLambda
import ui.chat.ChatLookupParams
import ui.chat.LocalMessageLookup
import ui.chat.LocalPosterLoader
import ui.chat.PosterCacheLoader
import ui.lios.LiosAppsScreen
import ui.lios.UiActionHandler
import android.net.Uri
import app.chat.MessagePreview
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message
import ui.chat.TimedFrame
import su.garrotec.viewmodel.GarrotecViewModel

// Body of the animated screen switch: shows the screen that matches the current route,
// with every callback remembered in its own replace group.
class ScreenContent(
    val viewModel: GarrotecViewModel,
    val screenState: MutableState<Any?>
) : (AnimatedContentScope, String, Composer, Int) -> Unit {

    /**
     * The animated content host calls this with the scope, the route key and the composer. changed
     * is the parameter change mask, and this code only passes it on to traceEventStart. Every
     * branch must open and close groups on composer in matched pairs, because an unbalanced start
     * or end would corrupt the slot table for everything composed after it.
     */
    override fun invoke(scope: AnimatedContentScope, currentScreen: String, composer: Composer, changed: Int) {
        // The trace start is guarded by isTraceInProgress, and so is the matching end after the
        // when block, so nothing is recorded when no trace is running.
        if (isTraceInProgress()) {
            traceEventStart(-528915739, changed, -1, "su.garrotec.ui.screens.GarrotecApp.<anonymous>.<anonymous> (GarrotecAppRoot.kt:206)")
        }
        // Routes match by exact string equality. For example, "Chat" or "chat " matches no branch,
        // falls through to else and shows nothing.
        when (currentScreen) {
            "chats" -> {
                // This outer group's key differs from every other route's key. When the route
                // changes, the composer therefore drops this group's remembered slots instead of
                // reusing them for another screen.
                composer.startReplaceGroup(-103213944)
                composer.startReplaceGroup(-103213622)
                // changedInstance compares by identity against the value stored on the previous
                // pass and then stores the new one. The handler is rebuilt only when a different
                // GarrotecViewModel object arrives, not when the same object's contents change.
                val viewModelChanged = composer.changedInstance(viewModel)
                // rememberedValue returns Composer.Empty the first time this slot is composed, and
                // that is what triggers creation below.
                var cached = composer.rememberedValue()
                if (viewModelChanged || cached == Composer.Empty) {
                    cached = UiActionHandler(2, viewModel, screenState)
                    composer.updateRememberedValue(cached)
                }
                // The cast is unchecked. It holds because this slot is only written inside this
                // group, and only with a UiActionHandler.
                val chatAction = cached as (Friend, MessagePreview?) -> Unit
                composer.endReplaceGroup()
                // No key is checked here because the setter is built from screenState alone. It is
                // created once and kept for as long as this group stays in the composition, even
                // when viewModel changes.
                composer.startReplaceGroup(-103212047)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(28, screenState)
                    composer.updateRememberedValue(cached)
                }
                val firstCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103211250)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(29, screenState)
                    composer.updateRememberedValue(cached)
                }
                val secondCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103210544)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(13, screenState)
                    composer.updateRememberedValue(cached)
                }
                val thirdCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103209774)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(22, screenState)
                    composer.updateRememberedValue(cached)
                }
                val fourthCallback = cached as () -> Unit
                composer.endReplaceGroup()
                // The last three callbacks come from StateSetter rather than ScreenStateSetter,
                // each built with screenState and its own integer.
                composer.startReplaceGroup(-103208947)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = StateSetter(0, screenState)
                    composer.updateRememberedValue(cached)
                }
                val fifthCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103208271)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = StateSetter(1, screenState)
                    composer.updateRememberedValue(cached)
                }
                val sixthCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103207187)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = StateSetter(2, screenState)
                    composer.updateRememberedValue(cached)
                }
                val seventhCallback = cached as () -> Unit
                composer.endReplaceGroup()
                // All nine values go to ChatsScreen positionally, so their order here must match
                // its parameter list. Because each one is the same object on every pass unless
                // viewModel changes, ChatsScreen receives stable arguments.
                composer.emit {
                ChatsScreen(viewModel, chatAction, firstCallback, secondCallback, thirdCallback, fourthCallback, fifthCallback, sixthCallback, seventhCallback)
                }
                // Closes the outer chats group, which encloses all seven inner callback groups.
                composer.endReplaceGroup()
            }
            "chat" -> {
                // The chat route first builds its lookup objects and only then composes its
                // content beneath three provided composition locals.
                composer.startReplaceGroup(1095801305)
                composer.startReplaceGroup(-103191975)
                // changed compares with equals, unlike the changedInstance checks elsewhere. For
                // example, a new view model object that equals the old one keeps the cached
                // derived state. The changed call also takes a slot in this group, so it must stay
                // before rememberedValue.
                val stateKeyChanged = composer.changed(viewModel)
                var cachedState = composer.rememberedValue()
                if (stateKeyChanged || cachedState == Composer.Empty) {
                    // derivedStateOf takes ViewModelAction as its calculation, and the resulting
                    // State recalculates when snapshot state read during that calculation changes.
                    cachedState = derivedStateOf(ViewModelAction(viewModel, 23))
                    composer.updateRememberedValue(cachedState)
                }
                // AnimatedStyleLambda below captures this State object, so this group must come
                // before the lookup group. When viewModel changes, both groups rebuild in order
                // and the new lookup captures the new state.
                val state = cachedState as State<Any?>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103183575)
                val lookupKeyChanged = composer.changed(viewModel)
                var cachedLookup = composer.rememberedValue()
                if (lookupKeyChanged || cachedLookup == Composer.Empty) {
                    // Bundles six function objects into one value so that a single composition
                    // local can carry them. Five of them capture viewModel and one reads state.
                    cachedLookup = ChatLookupParams(
                        ViewModelActionLambda(viewModel, 4),
                        ChatPhotoLoader2(viewModel),
                        AnimatedStyleLambda(11, state),
                        ViewModelAction(viewModel, 20),
                        ViewModelAction(viewModel, 21),
                        ViewModelAction(viewModel, 22)
                    )
                    composer.updateRememberedValue(cachedLookup)
                }
                val chatLookupParams = cachedLookup as ChatLookupParams
                composer.endReplaceGroup()
                // provides only pairs the local with its value. Nothing is installed until
                // CompositionLocalProvider runs with the array below.
                val messageLookupValue = LocalMessageLookup.provides(chatLookupParams)
                composer.startReplaceGroup(-103158787)
                val botKeyChanged = composer.changedInstance(viewModel)
                var cachedBotHandler = composer.rememberedValue()
                if (botKeyChanged || cachedBotHandler == Composer.Empty) {
                    // Built from viewModel alone. Unlike the lookup group above, this group is
                    // keyed on identity rather than equality.
                    cachedBotHandler = BotActionHandler(viewModel, 1)
                    composer.updateRememberedValue(cachedBotHandler)
                }
                val botActionHandler = cachedBotHandler as (Any?, Any?) -> Unit
                composer.endReplaceGroup()
                // Everything composed inside this route reads the bot handler through
                // LocalCelebrationCount.
                val celebrationValue = LocalCelebrationCount.provides(botActionHandler)
                composer.startReplaceGroup(-103151185)
                val keyboardKeyChanged = composer.changedInstance(viewModel)
                var cachedKeyboardRef = composer.rememberedValue()
                if (keyboardKeyChanged || cachedKeyboardRef == Composer.Empty) {
                    // A bound reference to cachedVideoPoster on the current view model instance.
                    // Rebuilding it on an identity change keeps it bound to the view model now in
                    // use rather than a replaced one.
                    cachedKeyboardRef = viewModel::cachedVideoPoster
                    composer.updateRememberedValue(cachedKeyboardRef)
                }
                composer.endReplaceGroup()
                val keyboardRef = cachedKeyboardRef as (Message) -> TimedFrame?
                composer.startReplaceGroup(-103149587)
                // This suspend loader and the synchronous lookup above are combined into one
                // PosterCacheLoader.
                val mediaKeyChanged = composer.changedInstance(viewModel)
                var cachedMediaLoader = composer.rememberedValue()
                if (mediaKeyChanged || cachedMediaLoader == Composer.Empty) {
                    cachedMediaLoader = ViewModelFunctionRef(viewModel, 0)
                    composer.updateRememberedValue(cachedMediaLoader)
                }
                composer.endReplaceGroup()
                val mediaLoader = cachedMediaLoader as suspend (Message) -> TimedFrame?
                val values = arrayOf(
                    messageLookupValue,
                    celebrationValue,
                    LocalPosterLoader.provides(PosterCacheLoader(keyboardRef, mediaLoader))
                )
                // PosterCacheLoader is not remembered, so a new instance is built and provided
                // each time this branch runs. The other two provided values stay the same objects
                // between passes.
                composer.emit {
                // rememberComposableLambda keeps one lambda instance under its key and updates the
                // wrapped ButtonContentLambda on each pass. The lambda is invoked at once with
                // currentComposer inside the provider, so the chat content sees all three locals.
                CompositionLocalProvider(*values) { rememberComposableLambda(2025082344, true, ButtonContentLambda(viewModel, screenState, 0))(currentComposer, 1) }
                }
                // Closes the chat group after the provider block, so the provided values reach
                // only this route's content.
                composer.endReplaceGroup()
            }
            "documents" -> {
                // The documents, bots, stories, blocked, my_invites, my_qr and game routes all
                // follow one pattern. A single keyless ScreenStateSetter, built with its own
                // integer, is passed to the screen together with viewModel.
                composer.startReplaceGroup(-103102686)
                composer.startReplaceGroup(-103102066)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(20, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                DocumentsScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "bots" -> {
                // The bots code matches the documents code, but its group keys differ. Each route
                // therefore keeps its own remembered setter rather than sharing a slot.
                composer.startReplaceGroup(-103100579)
                composer.startReplaceGroup(-103100114)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(21, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                BotsScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "stories" -> {
                // The stories callback is built once per visit to this route, and the route's
                // outer group is dropped when another route is shown.
                composer.startReplaceGroup(-103104736)
                composer.startReplaceGroup(-103104178)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(19, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                storiesScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "blocked" -> {
                // The blocked route passes its setter and viewModel straight through, with no
                // other remembered state.
                composer.startReplaceGroup(-103107032)
                composer.startReplaceGroup(-103106319)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(18, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                BlockedUsersScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "my_invites" -> {
                // The my_invites route repeats the single-setter pattern with its own group keys.
                composer.startReplaceGroup(-103109243)
                composer.startReplaceGroup(-103108623)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(17, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                MyInvitesScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "my_qr" -> {
                // The my_qr route also holds one keyless setter, created on the first pass after
                // the route is entered.
                composer.startReplaceGroup(-103111203)
                composer.startReplaceGroup(-103110738)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(16, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                MyQrScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "channels" -> {
                // A keyless setter is paired with a handler that captures both viewModel and
                // screenState, so only the handler is rebuilt when the view model instance is
                // replaced.
                composer.startReplaceGroup(-103131559)
                composer.startReplaceGroup(-103129778)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(11, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103128097)
                val viewModelChanged = composer.changedInstance(viewModel)
                cached = composer.rememberedValue()
                if (viewModelChanged || cached == Composer.Empty) {
                    cached = ChannelActionHandler(viewModel, screenState, 0)
                    composer.updateRememberedValue(cached)
                }
                // The cast fixes the handler's type as a one-argument function, and channelsScreen
                // supplies that argument when it calls the handler.
                val channelAction = cached as (Any?) -> Unit
                composer.endReplaceGroup()
                composer.emit {
                channelsScreen(viewModel, callback, channelAction)
                }
                composer.endReplaceGroup()
            }
            "channel" -> {
                // Unlike the single-callback routes above, this route's one callback captures
                // viewModel and is rebuilt when the view model's identity changes.
                composer.startReplaceGroup(-103123790)
                composer.startReplaceGroup(-103122033)
                val viewModelChanged = composer.changedInstance(viewModel)
                var cached = composer.rememberedValue()
                if (viewModelChanged || cached == Composer.Empty) {
                    cached = ChatScreenActionHandler(viewModel, screenState, 3)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                ChannelScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "settings" -> {
                // Two keyless setters and one handler keyed on viewModel are built here. Only the
                // third callback changes when the view model instance is replaced.
                composer.startReplaceGroup(-103118146)
                composer.startReplaceGroup(-103116461)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(12, screenState)
                    composer.updateRememberedValue(cached)
                }
                val firstCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103114768)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(14, screenState)
                    composer.updateRememberedValue(cached)
                }
                val secondCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103113651)
                // This changedInstance call stores its value in a slot inside this inner group, so
                // it must stay inside the group and before rememberedValue.
                val viewModelChanged = composer.changedInstance(viewModel)
                cached = composer.rememberedValue()
                if (viewModelChanged || cached == Composer.Empty) {
                    cached = ChatScreenActionHandler(viewModel, screenState, 4)
                    composer.updateRememberedValue(cached)
                }
                val thirdCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                SettingsScreen(viewModel, firstCallback, secondCallback, thirdCallback)
                }
                composer.endReplaceGroup()
            }
            "game" -> {
                // The game route hands CheckersGameScreen the view model and one keyless setter.
                composer.startReplaceGroup(-103134285)
                composer.startReplaceGroup(-103133139)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(10, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                CheckersGameScreen(viewModel, callback)
                }
                composer.endReplaceGroup()
            }
            "file_picker" -> {
                composer.startReplaceGroup(-103098423)
                // currentChatName is read on every pass and is not cached, so the picker gets
                // whatever value the view model holds at that moment.
                val currentChatName = viewModel.currentChatName
                composer.startReplaceGroup(-103095750)
                val viewModelChanged = composer.changedInstance(viewModel)
                var cached = composer.rememberedValue()
                if (viewModelChanged || cached == Composer.Empty) {
                    cached = ViewModelActionLambda(viewModel, 2)
                    composer.updateRememberedValue(cached)
                }
                val firstAction = cached as (Uri) -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103093830)
                // Each viewModel-keyed group makes its own changedInstance call, because each call
                // compares against and updates a slot inside its own group. Reusing the first
                // result would change this group's slot layout.
                val viewModelChangedAgain = composer.changedInstance(viewModel)
                cached = composer.rememberedValue()
                if (viewModelChangedAgain || cached == Composer.Empty) {
                    cached = ViewModelActionLambda(viewModel, 3)
                    composer.updateRememberedValue(cached)
                }
                val secondAction = cached as (Uri) -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103091923)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(23, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                // Positional argument count and order must match garrotecFilePicker's parameters.
                // The change mask covers the remembered callback.
                composer.emit {
                GarrotecFilePicker(currentChatName, firstAction, secondAction, callback)
                }
                composer.endReplaceGroup()
            }
            "apps" -> {
                // LiosAppsScreen gets no view model; its only input is a StateSetter remembered
                // once.
                composer.startReplaceGroup(-103202969)
                composer.startReplaceGroup(-103202226)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = StateSetter(3, screenState)
                    composer.updateRememberedValue(cached)
                }
                val callback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                LiosAppsScreen(callback)
                }
                composer.endReplaceGroup()
            }
            "auth" -> {
                // None of the three auth callbacks captures viewModel, so the auth screen keeps
                // the same callback objects for as long as this route stays shown.
                composer.startReplaceGroup(-103222608)
                composer.startReplaceGroup(-103222191)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(8, screenState)
                    composer.updateRememberedValue(cached)
                }
                val firstCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103221394)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(9, screenState)
                    composer.updateRememberedValue(cached)
                }
                val secondCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103220687)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(15, screenState)
                    composer.updateRememberedValue(cached)
                }
                val thirdCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                AuthScreen(viewModel, firstCallback, secondCallback, thirdCallback)
                }
                composer.endReplaceGroup()
            }
            "register" -> {
                // The register route remembers two keyless setters in separate inner groups and
                // passes them in declaration order.
                composer.startReplaceGroup(-103219146)
                composer.startReplaceGroup(-103218579)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(24, screenState)
                    composer.updateRememberedValue(cached)
                }
                val firstCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103217906)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(25, screenState)
                    composer.updateRememberedValue(cached)
                }
                val secondCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                RegisterScreen(viewModel, firstCallback, secondCallback)
                }
                composer.endReplaceGroup()
            }
            "login" -> {
                // The login route follows the same two-setter pattern as register, with different
                // group keys and setter integers.
                composer.startReplaceGroup(-103216589)
                composer.startReplaceGroup(-103216115)
                var cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(26, screenState)
                    composer.updateRememberedValue(cached)
                }
                val firstCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-103215442)
                cached = composer.rememberedValue()
                if (cached == Composer.Empty) {
                    cached = ScreenStateSetter(27, screenState)
                    composer.updateRememberedValue(cached)
                }
                val secondCallback = cached as () -> Unit
                composer.endReplaceGroup()
                composer.emit {
                LoginScreen(viewModel, firstCallback, secondCallback)
                }
                composer.endReplaceGroup()
            }
            else -> {
                // An unknown route still opens and closes a keyed group. This keeps the group
                // structure balanced and removes the previous route's slots, while nothing is
                // drawn.
                composer.startReplaceGroup(1099151816)
                composer.endReplaceGroup()
            }
        }
        // Ends the trace event started at the top, but only when a trace is in progress at this
        // point.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
