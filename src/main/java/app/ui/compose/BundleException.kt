package app.ui.compose

import android.content.Context

/**
 * What the chat's live-app launch (ChatLaunchLambda) hands to [ChannelActions.buildMessageMenu]
 * with the chat: the [context] and which launch path ([kind] 1: an accepted invite, 2: a direct
 * launch). Nothing of it is read yet (its use is a guess), so it has no members.
 */
class BundleException(val context: Context, val kind: Int)
