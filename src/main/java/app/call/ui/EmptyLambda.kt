/*
 * Four shared one-argument callbacks that ignore their argument and always return null, usable
 * wherever a do-nothing handler is required.
 */
package app.call.ui

internal class EmptyLambda private constructor(private val variant: Int) : Function1<Any?, Any?> { override fun invoke(arg: Any?): Any? = null; companion object { val INSTANCE_0: EmptyLambda = EmptyLambda(0); val INSTANCE_1: EmptyLambda = EmptyLambda(1); val INSTANCE_2: EmptyLambda = EmptyLambda(2); val INSTANCE_3: EmptyLambda = EmptyLambda(3) } }
