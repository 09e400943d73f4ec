/*
 * Runs one of many screen callbacks from a single `Function0`, picked by `actionKind` in
 * `invoke()`. Each call acts on `viewModel` and/or writes the shared `state`. The value kind of
 * `state` depends on the action: a screen name or text (0, 2, 7, 8), a nullable value (9, 10, 17,
 * 18), a Boolean (11, 14, 15, 16) or a set of message ids (13). A value of the wrong kind makes
 * the casts throw. Every action returns `Unit` except 13, which returns a `PelviVelLayout`.
 */
package app.chess.ui

import app.ui.compose.PelviVelLayout
import app.ui.compose.GarrotecIdStatusMapping
import su.garrotec.viewmodel.GarrotecViewModel

class ChatScreenActionHandler(
    val viewModel: GarrotecViewModel,
    val state: androidx.compose.runtime.MutableState<Any?>,
    val actionKind: Int
) : kotlin.jvm.functions.Function0<Any> {
    /**
     * The getter casts again on every read and throws if `state` does not hold a non-null String.
     */
    private val screen get() = state.value as kotlin.String


    override fun invoke(): Any {
        when (actionKind) {
            0 -> {
                // Only the screen "chess" loads a chess game; any other value loads checkers.
                if (screen == "chess") viewModel.loadChessGame() else viewModel.loadCheckersGame()
            }

            // Replaces whatever `state` held with a newly generated backup phrase.
            1 -> state.value = viewModel.newKeyBackupPhrase()

            // Top-level screens go to "chats" when logged in and to "auth" otherwise. Screens not
            // listed map to themselves, so "back" leaves `state` unchanged.
            2 -> {
                // Screen that "back" leads to from the current one
                state.value = when (screen) {
                    "register", "blocked", "apps", "bots", "my_qr", "my_invites",
                        "login", "channels", "settings" ->
                        if (viewModel.isLoggedIn) "chats" else "auth"

                    "channel" -> "channels"
                    "file_picker" -> "chat"
                    "game" -> "chat"
                    "stories", "chat", "documents" -> "chats"
                    else -> screen
                }
            }
            // The channel is closed before the screen switches back to the channel list.
            3 -> {
                viewModel.closeChannel()
                state.value = "channels"
            }

            // Uses the same login check as "back" to pick between "chats" and "auth".
            4 -> state.value = if (viewModel.isLoggedIn) "chats" else "auth"

            5 -> {
                viewModel.loadCheckersGame()
                state.value = "game"
            }
            6 -> {
                viewModel.closeChat()
                state.value = "chats"
            }
            // Passes the text held in `state` as the first login argument and an empty string as
            // the second.
            7 -> viewModel.login(screen, "")
            8 -> {
                // Uses the text held in `state` as the search query.
                viewModel.searchPublicBots(screen)
            }

            9 -> {
                state.value = null
                viewModel.closeChannel()
            }

            10 -> {
                state.value = null
                viewModel.closeChannelGroupChat()
            }

            // While a chat deletion is running, `state` is left unchanged.
            11 -> {
                if (!viewModel.chatDeletionInProgress) state.value = false
            }

            12 -> {
                viewModel.toggleChatSearch()
                state.value = ""
            }

            13 -> {
                // Only the latest bot UI message per sender/component stays visible;
                // older ones and dismissed ones are hidden.
                val messages = viewModel.messages
                // Here `state` holds the ids the user dismissed; the cast is unchecked.
                val dismissed = state.value as Set<String>
                val anchors = LinkedHashMap<String, MutableList<String>>()
                val hidden = HashSet<String>()
                // UI messages that carry a component id are grouped by sender and component, in
                // message order. A UI message without an id falls through to the plain dismissed
                // check below.
                for (message in messages) {
                    if (message.text.startsWith("GARROTEC_UI_V1\n")) {
                        val body = message.text.removePrefix("GARROTEC_UI_V1\n")
                        val componentId = GarrotecIdStatusMapping.ID_PATTERN.find(body)?.groupValues?.get(1)
                        if (componentId != null) {
                            // `continue` skips the dismissed check here; the second loop handles
                            // dismissal for grouped messages.
                            anchors.getOrPut("${message.sender}/$componentId") { ArrayList() }.add(message.id)
                            continue
                        }
                    }
                    if (dismissed.contains(message.id)) {
                        hidden.add(message.id)
                    }
                }
                val lastByKey = HashMap<String, String>()
                // `LinkedHashMap` keeps the keys in first-seen order; inside each list, the last
                // id is the newest message.
                for ((key, ids) in anchors) {
                    val last = ids.last()
                    hidden.addAll(ids.dropLast(1))
                    // A dismissed newest message is hidden too and gets no key, so nothing of that
                    // group stays visible.
                    if (dismissed.contains(last)) {
                        hidden.add(last)
                        continue
                    }
                    // Maps the newest message id to a stable "pelvivel:sender/component" key, e.g.
                    // two "a/form" messages m1, m2 give hidden {m1} and m2 -> "pelvivel:a/form".
                    lastByKey[last] = "pelvivel:$key"
                }
                return PelviVelLayout(hidden, lastByKey)
            }
            14 -> {
                viewModel.wipeCurrentChatHistory()
                state.value = false
            }

            // Flips the Boolean; on switching to false, the chat search query is also cleared.
            15 -> {
                state.value = !(state.value as Boolean)
                if (!(state.value as Boolean)) viewModel.chatsSearchQuery = ""
            }

            // A first press clears a non-empty query; a press with an empty query sets `state` to
            // false.
            16 -> {
                if (viewModel.chatsSearchQuery.length > 0) viewModel.chatsSearchQuery = "" else state.value = false
            }

            // Kinds 17 and 18 do the same thing: clear `state` and the view model's error.
            17, 18 -> {
                state.value = null
                viewModel.error = null
            }

            else -> {
                // Any other kind: with no mesh permissions missing, selects the "mesh" channel and
                // refreshes its status; otherwise sets `state` to true.
                if (viewModel.meshRequiredPermissions().isEmpty()) {
                    viewModel.selectMessageChannel("mesh")
                    viewModel.refreshMeshStatus()
                } else {
                    state.value = true
                }
            }
        }
        return Unit
    }
}
