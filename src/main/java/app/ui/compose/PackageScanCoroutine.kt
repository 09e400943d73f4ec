/*
 * Runs PackageScanner.scan for one package as a coroutine body. invoke builds a fresh instance
 * bound to the supplied continuation, then calls invokeSuspend at once. invokeSuspend rethrows any
 * failure carried in the incoming result before it scans.
 */
package app.ui.compose

import android.content.Context
import kotlin.coroutines.Continuation

/** Coroutine body that runs the package scan for one package off the UI. */
class PackageScanCoroutine(
    val context: Context,
    val packageName: String,
    continuation: Continuation<Any?>?,
) : Function2<Any?, Any?, Any?> {

    fun create(value: Any?, completion: Continuation<*>): PackageScanCoroutine {
        return PackageScanCoroutine(context, packageName, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as PackageScanCoroutine).invokeSuspend(Result.success(Unit))
    }

    fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        return PackageScanner.scan(context, packageName)
    }
}
