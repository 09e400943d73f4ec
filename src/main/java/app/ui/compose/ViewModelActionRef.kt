package app.ui.compose

import kotlin.jvm.internal.FunctionReferenceImpl
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A bound reference to a two-argument view model method that a chat message bubble is handed
 * (ChatScreenContent5, GarrotecChatScreen.kt:3244); [kind] picks the method. It is
 * only known that kinds 3, 4 and 5 are references to the view model taking two arguments; which
 * methods they name is a guess from the bubble's kinds: 3 the tap on an emoji (sendEmojiTap),
 * 4 its burst on the peer's screen (sendBoom), 5 a video sticker saved and sent (sendVideoStickerData).
 */
class ViewModelActionRef(viewModel: GarrotecViewModel, val kind: Int) : FunctionReferenceImpl(
    2, viewModel, GarrotecViewModel::class.java, nameOf(kind), "${nameOf(kind)}(Ljava/lang/String;Ljava/lang/String;)V", 0,
), Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any? {
        val vm = receiver as GarrotecViewModel
        when (kind) {
            3 -> vm.sendEmojiTap(a as String, b as String)
            4 -> vm.sendBoom(a as String, b as String)
            else -> vm.sendVideoStickerData(a as String, b as String)
        }
        return Unit
    }

    private companion object {
        fun nameOf(kind: Int): String = when (kind) {
            3 -> "sendEmojiTap"
            4 -> "sendBoom"
            else -> "sendVideoStickerData"
        }
    }
}
