package app.link

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the computer's lists up to date: the chats and channels are sent when they changed since
 * the last send (or always, with force), the clipboard when asked.
 */
object LinkSync {
    @Volatile
    private var sentChats: List<ChatSummary>? = null

    @Volatile
    private var sentChannels: List<ChannelSummary>? = null

    @Suppress("UNCHECKED_CAST")
    fun pushChats(force: Boolean = false) {
        val bridge = LinkManager.uiBridge ?: return
        val chats = bridge.runOnMainThread(LinkListSupplier(bridge, 1)) as List<ChatSummary>
        if (!force && chats == sentChats) return
        val items = JSONArray()
        for (chat in chats) {
            items.put(
                JSONObject()
                    .put("pk", chat.pk)
                    .put("username", chat.username)
                    .put("lastMessage", chat.lastMessage)
                    .put("isOnline", chat.isOnline)
                    .put("isBot", chat.isBot),
            )
        }
        if (LinkManager.sendJsonToActive(JSONObject().put("kind", "chats").put("items", items))) sentChats = chats
    }

    @Suppress("UNCHECKED_CAST")
    fun pushChannels(force: Boolean = false) {
        val bridge = LinkManager.uiBridge ?: return
        val channels = bridge.runOnMainThread(LinkListSupplier(bridge, LinkListSupplier.KIND_CHANNELS)) as List<ChannelSummary>
        if (!force && channels == sentChannels) return
        val items = JSONArray()
        for (channel in channels) {
            items.put(
                JSONObject()
                    .put("channelId", channel.channelId)
                    .put("title", channel.title)
                    .put("description", channel.description)
                    .put("canPublish", channel.canPublish)
                    .put("e2ee", channel.e2ee)
                    .put("accentHue", channel.accentHue)
                    .put("subs", channel.subs)
                    .put("roleBadge", channel.roleBadge),
            )
        }
        if (LinkManager.sendJsonToActive(JSONObject().put("kind", "channels").put("items", items))) sentChannels = channels
    }

    fun pushClipboard() {
        LinkManager.pushClipboard()
    }
}
