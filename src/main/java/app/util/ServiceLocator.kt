/*
 * Returns a future for the camera provider and shares one initialization future across calls
 * through a holder.
 */
package app.util

import android.content.Context
import concurrent.AdapterFuture
import core.CameraCore
import futures.ChainedFuture
import futures.FutureUtils
import lambdas.AsyncFunctionLambda
import lambdas.FunctionLambda
import lambdas.ResolverLambda
import provider.CameraProviderHolder
import provider.ConfigureLambda

fun getCameraProvider(context: Context): ChainedFuture {
    val holder = CameraProviderHolder.instance
    // The lock makes concurrent first calls agree on a single initialization future, so only one
    // CameraCore is created.
    val initFuture: AdapterFuture = synchronized(holder.lock) {
        var future = holder.initFuture
        if (future == null) {
            // The first request creates the camera runtime and caches its initialization future.
            future = FutureAdapters.create(ResolverLambda(4, holder, CameraCore(context)))
            holder.initFuture = future
        }
        future
    }
    val function = FunctionLambda(ConfigureLambda(context, 0), 10)
    val executor = InlineExecutors.get()
    // The ConfigureLambda step is chained after initialization and runs on the executor from
    // InlineExecutors.
    return FutureUtils.transform(initFuture, AsyncFunctionLambda(function, 4), executor)
}
