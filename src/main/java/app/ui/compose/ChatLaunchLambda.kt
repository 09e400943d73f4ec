/*
 * Callback that turns a picked invite (mode 0) or app (any other mode) into a session for the
 * current chat, which is built through ChannelActions.buildMessageMenu. A session lands in
 * resultState; when none results, ChannelActions.writeActive sets loadingState to true instead.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

class ChatLaunchLambda(
    val viewModel: GarrotecViewModel,
    val chatKey: String,
    val context: android.content.Context,
    val resultState: MutableState<lios.AppSession?>,
    val loadingState: MutableState<Boolean>,
    val mode: Int,
) : (Any?) -> kotlin.Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // The cast throws if mode and value type disagree, as does the one in the other
                // branch.
                val invite = value as lios.LiosInvite
                val chat = ChannelActions.buildMessageMenu(viewModel, chatKey, viewModel.currentChatName, BundleException(context, 1))
                val rt = lios.LiosRuntime.instance

                val sess = run {
                    // Each failed check yields null, leaving the invite undismissed and sending
                    // control to the loadingState fallback below.
                    if (invite.chatId != chat.id) return@run null
                    val app = lios.LiosRuntime.installedApps().firstOrNull { it.manifest.id == invite.appId && it.isInstalled }
                                ?: return@run null
                    val s = rt.openSession(app, chat) ?: return@run null
                    rt.dismissInvite(invite)
                    // A running session gets the network.session capability at once; any other run
                    // state leaves it flagged paused.
                    if (s.runState == lios.RunState.RUNNING) rt.handleCapability(s, 0, "network.session", "")
                    else s.paused = true
                    s
                }
                if (sess != null) resultState.value = sess else ChannelActions.writeActive(loadingState, true)
            }
            else -> {
                val app = value as lios.LiosApp
                val chat = ChannelActions.buildMessageMenu(viewModel, chatKey, viewModel.currentChatName, BundleException(context, 2))
                val sess = lios.LiosRuntime.instance.launchApp(app, chat)
                if (sess != null) resultState.value = sess else ChannelActions.writeActive(loadingState, true)
            }
        }
    }
}
