/*
 * Routes one-argument calls to many different targets through a single callable type. Each
 * constructor fills the reflection metadata (owner class, method name, JVM signature) and stores a
 * kind code. invoke then switches on that kind, casts the bound receiver and the argument, and
 * calls the matching method. The metadata and the dispatch are kept apart, so a kind's name and
 * signature must agree with its branch in invoke. A receiver or argument of the wrong type fails
 * with a ClassCastException at call time.
 */
package keyboard.ui

import app.recovery.PrivateKeyHandle
import app.sorting.StoryReply
import app.sync.SyncSession
import app.ui.compose.MusicMessage
import keyboard.EditAction
import kotlin.jvm.internal.FunctionReferenceImpl
import lios.LiosRuntime
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

// Bound function reference; [kind] selects which target is invoked.
class KeyboardRefAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags,
), Function1<Any?, Any?> {

    /**
     * Binds LiosRuntime with kind 25; no branch in invoke lists 25, so calls reach the else branch
     * and securityHighWater.
     */
    constructor() : this(
        1, LiosRuntime, LiosRuntime::class.java,
        "securityHighWater",
        "securityHighWater(Ljava/lang/String;)J", 0, 25,
    )

    /**
     * Only i == 4 gives pickSuggestion metadata, and any other i (for example 3) is described as
     * applyTool, so this constructor fits kinds 3 and 4.
     */
    constructor(controller: KeyboardController, i: Int) : this(
        1, controller, KeyboardController::class.java,
        if (i == 4) "pickSuggestion" else "applyTool",
        if (i ==
            4
        ) {
            "pickSuggestion(Ljava/lang/String;)V"
        } else {
            "applyTool(Lsu/garrotec/keyboard/TextTools\$Tool;)V"
        },
        0, i,
    )

    /**
     * Takes its metadata from the companion lookups. Kinds they do not list, such as 0, are
     * described as changeHintsVisible on KeyboardSettings.
     */
    constructor(o: Any?, i: Int) : this(
        1, o, ownerOf(i), nameOf(i), signatureOf(i), 0, i,
    )

    /**
     * Stores kind 6, which selects the sendPeerActivity branch in invoke.
     */
    constructor(model: GarrotecViewModel) : this(
        1, model, GarrotecViewModel::class.java,
        "sendPeerActivity", "sendPeerActivity(Ljava/lang/String;)V", 0, 6,
    )

    /**
     * Returns the result of the chosen call as Any?, so the caller must know what its kind's
     * target returns.
     */
    override fun invoke(m: Any?): Any? = when (kind) {
        24 -> (receiver as SyncSession).commonScope(m as String)
        // Kinds 23 down to 16 each cast the argument to ByteArray and call sign on a
        // PrivateKeyHandle receiver; they differ only in the stored kind.
        23 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        22 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        21 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        20 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        19 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        18 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        17 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)
        16 -> (receiver as PrivateKeyHandle).sign(m as ByteArray)

        15 -> (receiver as GarrotecViewModel).displayNameFor(m as String)
        14 -> (receiver as GarrotecViewModel).displayNameFor(m as String)
        13 -> (receiver as GarrotecViewModel).saveTimingProtection(m as Boolean)
        12 -> (receiver as GarrotecViewModel).openStoryFromReply(m as StoryReply)
        11 -> (receiver as GarrotecViewModel).isStoryReplyAvailable(m as StoryReply)
        10 -> (receiver as GarrotecAPI).fetchFreshSignedMediaBytes(m as String)
        9 -> (receiver as GarrotecViewModel).prepareMusicPlaybackFile(m as MusicMessage)
        8 -> (receiver as GarrotecViewModel).prepareMusicPlaybackFile(m as MusicMessage)
        7 -> (receiver as GarrotecViewModel).prepareMusicPlaybackFile(m as MusicMessage)
        6 -> (receiver as GarrotecViewModel).sendPeerActivity(m as String)
        5 -> (receiver as GarrotecViewModel).cachedVideoPoster(m as Message)
        4 -> (receiver as KeyboardController).pickSuggestion(m as String)
        3 -> (receiver as KeyboardController).applyTool(m as EditAction)

        2 -> (receiver as KeyboardSettings).changeEnabled(m as Boolean)
        1 -> (receiver as KeyboardSettings).changeFlowEffects(m as Boolean)
        0 -> (receiver as KeyboardSettings).changeHintsVisible(m as Boolean)
        else -> (receiver as LiosRuntime).securityHighWater(m as String)
    }

    private companion object {
        /**
         * Method name per kind for the generic constructor; 7, 8 and 9 share one name, just as
         * they share one call in invoke.
         */
        fun nameOf(i: Int): String = when (i) {
            1 -> "changeFlowEffects"
            2 -> "changeEnabled"
            5 -> "cachedVideoPoster"
            7, 8, 9 -> "prepareMusicPlaybackFile"
            11 -> "isStoryReplyAvailable"
            12 -> "openStoryFromReply"
            13 -> "saveTimingProtection"
            else -> "changeHintsVisible"
        }

        /**
         * Must list the same view-model kinds as nameOf and signatureOf; every other kind is
         * attributed to KeyboardSettings.
         */
        fun ownerOf(i: Int): Class<*> = when (i) {
            5, 7, 8, 9, 11, 12, 13 -> GarrotecViewModel::class.java
            else -> KeyboardSettings::class.java
        }

        /**
         * Returns JVM descriptors, where Z is boolean, V is a void return and L…; names an object
         * type.
         */
        fun signatureOf(i: Int): String = when (i) {
            1 -> "changeFlowEffects(Z)V"
            2 -> "changeEnabled(Z)V"
            5 -> "cachedVideoPoster(Lsu/garrotec/viewmodel/Message;)Lsu/garrotec/ui/chat/VideoPoster;"
            7, 8, 9 ->
                "prepareMusicPlaybackFile(Lsu/garrotec/ui/screens/MusicMessage;)Ljava/io/File;"
            11 -> "isStoryReplyAvailable(Lsu/garrotec/stories/StoryReply;)Z"
            12 -> "openStoryFromReply(Lsu/garrotec/stories/StoryReply;)V"
            13 -> "saveTimingProtection(Z)V"
            else -> "changeHintsVisible(Z)V"
        }
    }
}
