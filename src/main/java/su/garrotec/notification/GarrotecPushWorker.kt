/*
 * Watchdog job that starts GarrotecPushService from the background whenever its isRunning flag is
 * false; schedule enqueues it as a unique periodic job.
 */
package su.garrotec.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Воркер-подстраховка: запускает GarrotecPushService, если он не работает.
 */
class GarrotecPushWorker(
  ctx: Context,
  params: WorkerParameters,
) : CoroutineWorker(ctx, params) {
  companion object {
    private const val WORK = "garrotec_push_watchdog"

    /** Checks every 15 minutes (WorkManager's shortest period); KEEP leaves a job already enqueued as it is. */
    fun schedule(context: Context) {
      WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        WORK,
        ExistingPeriodicWorkPolicy.KEEP,
        PeriodicWorkRequestBuilder<GarrotecPushWorker>(15, TimeUnit.MINUTES).addTag(WORK).build(),
      )
    }
  }

  /**
   * A running service means success with no action; an exception while starting asks WorkManager
   * for a retry instead of failing.
   */
  override suspend fun doWork(): Result {
    return try {
      if (!GarrotecPushService.isRunning) {
        GarrotecPushService.startFromBackground(applicationContext)
      }
      Result.success()
    } catch (e: Exception) {
      Result.retry()
    }
  }
}
