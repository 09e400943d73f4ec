@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** Callback-ссылка на ViewModel-метод (по сигнатуре). */
class ViewModelFunctionRef private constructor(
    obj: Any,
    val variant: Int,
    name: String,
) : FunctionReferenceImpl(2, obj, GarrotecViewModel::class.java, name, "${name}" + "(Lsu/garrotec/viewmodel/Message;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    Function2<Any?, Any?, Any?>, SuspendFunction {

    /**
     * Variants 1 to 3 all resolve to the same photo-bitmap method.
     */
    constructor(obj: Any, i: Int) : this(obj, i, name = methodFor(i))

    /**
     * Variant 6 falls through to the else branch of invoke, which matches the name given here.
     */
    constructor(vm: GarrotecViewModel) : this(vm, 6, name = "loadChatPhotoBitmap")

    /**
     * Arity 2 means the message and the continuation. Arguments of any other type throw
     * ClassCastException on these casts.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val msg = p1 as Message
        val cont = p2 as Continuation<*>
        // The receiver must be the GarrotecViewModel passed at construction, or the cast fails.
        val vm = receiver as GarrotecViewModel
        return when (variant) {
            0 -> call(cont) { vm.loadVideoPoster(msg) }
            1 -> call(cont) { vm.loadChatPhotoBitmap(msg) }
            2 -> call(cont) { vm.loadChatPhotoBitmap(msg) }
            3 -> call(cont) { vm.loadChatPhotoBitmap(msg) }
            4 -> call(cont) { vm.loadChatPhotoBytes(msg) }
            5 -> call(cont) { vm.loadChatVoiceBytes(msg) }
            else -> call(cont) { vm.loadChatPhotoBitmap(msg) }
        }
    }

    private companion object {
        /**
         * Runs the one-message suspend call [block] with the caller's continuation [cont], as the
         * compiled reference did: its result, or COROUTINE_SUSPENDED when it suspends.
         */
        @Suppress("UNCHECKED_CAST")
        fun call(cont: Continuation<*>, block: suspend () -> Any?): Any? =
            block.startCoroutineUninterceptedOrReturn(cont as Continuation<Any?>)

        /**
         * The name goes into the JVM signature string, so it must name a real one-message suspend
         * method of GarrotecViewModel.
         */
        fun methodFor(i: Int): String = when (i) {
            1 -> "loadChatPhotoBitmap"
            2 -> "loadChatPhotoBitmap"
            3 -> "loadChatPhotoBitmap"
            4 -> "loadChatPhotoBytes"
            5 -> "loadChatVoiceBytes"
            else -> "loadVideoPoster"
        }
    }
}
