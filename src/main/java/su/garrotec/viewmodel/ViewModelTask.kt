/*
 * Packs a callback target and two arguments into a no-argument function, so a view-model step can
 * be handed off and run later by calling it. invoke picks the step by kind, from 0 to 20, and
 * casts target, first and second to the types that step expects. Any other kind treats target as a
 * (File, String) callback. Nothing checks kind against the stored values at construction, so a
 * mismatch fails as a cast error only when invoke runs.
 */
package su.garrotec.viewmodel

import android.content.Context
import app.media2.Entry as FavoriteEntry
import su.garrotec.viewmodel.BotUpdate as GarrotecBotUpdateRequest
import su.garrotec.viewmodel.Friend as ContactProfile
import su.garrotec.viewmodel.Message as ChatMessage
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

// Deferred view-model action; [kind] selects which callback runs with the stored arguments.
class ViewModelTask(val target: Any?, val first: Any?, val second: Any?, val kind: Int) : () -> Any? {

    /**
     * Fixes kind 14 and takes its arguments in the order reactToStory uses, storing the String as
     * first and the Story as second. This way callers cannot pair these values with another kind.
     */
    constructor(first: String, target: GarrotecViewModel, second: Story) : this(target, first, second, 14)

override fun invoke(): Any? {
        // In most branches target is the view model, but kinds 5 and 12 and the fallback expect a
        // callback function in target instead.
        return when (kind) {
            0 -> GarrotecViewModelAcceptCall1.acceptCall(target as GarrotecViewModel, first as GarrotecViewModel.IncomingCallData, second as Context)
            1 -> GarrotecViewModelAddFriend1.addFriend(target as GarrotecViewModel, first as JSONObject, second as () -> Unit)
            2 -> GarrotecViewModelDeleteAccount1.completeAccountDeletion(target as GarrotecViewModel, first as (Boolean, String?) -> Unit, second as String)
            3 -> GarrotecViewModelDeleteMessages1.removeMessageLocally(target as GarrotecViewModel, first as String, second as String)
            4 -> GarrotecViewModelDeleteMessages1.finishDeletion(target as GarrotecViewModel, first as List<ChatMessage>, second as Set<String>)
            // first is cast to a nullable ByteArray, so a null payload passes through to
            // deliverBytes. Kinds 6 and 15 likewise accept null in their nullable slots, while a
            // null in any non-null slot fails the cast.
            5 -> GarrotecViewModelDownloadDocument1.deliverBytes(target as (ByteArray?, String?) -> Unit, first as ByteArray?, second as String)
            6 -> GarrotecViewModelJoinRoomByCode2.onJoinedChat(target as GarrotecViewModel, first as ChannelGroupChat?, second as (ChannelGroupChat?) -> Unit)
            7 -> GarrotecViewModelListenTogetherFromFavorites1.sendTrackFromFavorites(target as GarrotecViewModel, first as FavoriteEntry, second as String)
            8 -> GarrotecViewModelLoadBotUpdates1.applyFetchedBotUpdates(target as GarrotecViewModel, first as ArrayList<GarrotecBotUpdateRequest>, second as Long?)
            9 -> GarrotecViewModelLoadChannelMembers1.finishMembersLoad(target as GarrotecViewModel, first as JSONObject, second as ArrayList<ChannelMember>)
            10 -> GarrotecViewModelLoadFriends1.applyFriendsResponse(target as GarrotecViewModel, first as ArrayList<ContactProfile>, second as JSONArray)
            11 -> GarrotecViewModelPostStories1.postStories(target as GarrotecViewModel, first as Ref.IntRef, second as Ref.ObjectRef<String>)
            12 -> GarrotecViewModelProbeConnection1.reportProbeResult(target as (Boolean, String?) -> Unit, first as JSONObject, second as String)
            13 -> GarrotecViewModelPublishMiniApp2.onPublishRejected(target as GarrotecViewModel, first as (Boolean, String?) -> Unit, second as ArrayList<String>)
            14 -> reactToStory(first as String, target as GarrotecViewModel, second as Story)
            15 -> GarrotecViewModelRefreshRetentionPolicy1.refreshRetentionPolicy(target as GarrotecViewModel, first as JSONObject?, second as JSONObject?)
            16 -> GarrotecViewModelSaveSticker1.addStickerAndNotify(target as GarrotecViewModel, first as StickerItem, second as (StickerItem?) -> Unit)
            17 -> GarrotecViewModelSetBotWebAppUrl1.applyWebAppSaveResult(target as GarrotecViewModel, first as GarrotecBot, second as String)
            18 -> GarrotecViewModelStartCall1.startCall(target as GarrotecViewModel, first as String, second as Context)
            19 -> saveBytes(target as GarrotecViewModel, first as String, second as ByteArray)
            20 -> processEntries(target as GarrotecViewModel, first as List<ChatMessage>, second as HashMap<String, GroupReactionInfo>)
            else -> (target as (File, String) -> Unit).invoke(first as File, second as String)
        }
    }

}
