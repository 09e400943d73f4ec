package su.garrotec.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Воркер-подстраховка: запускает GarrotecPushService, если он не работает.
 */
class GarrotecPushWorker(
  ctx: Context,
  params: WorkerParameters,
) : CoroutineWorker(ctx, params) {
  override suspend fun doWork(): Result {
    return try {
      // Starts the service only when isRunning is false, so repeated runs do not restart a live
      // service.
      if (!GarrotecPushService.isRunning) {
        GarrotecPushService.startFromBackground(applicationContext)
      }
      Result.success()
    } catch (e: Exception) {
      // Any error on start asks WorkManager to retry later.
      Result.retry()
    }
  }
}
