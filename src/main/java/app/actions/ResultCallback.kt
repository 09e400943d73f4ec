/*
 * Handles two activity results selected by caseId. Case 0 is the outcome of an unlock
 * confirmation, and any other value is a call-permission request result.
 */
package app.actions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.util.PermissionCompat
import su.garrotec.MainActivity

class ResultCallback(private val activity: MainActivity, private val caseId: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (caseId) {
            0 -> {
                val activityResult = result as ActivityResult
                // The pending id is cleared before any check, so each result is acted on at most
                // once. It counts only if it still equals unlockRequestId.
                val pendingId = activity.pendingUnlockRequestId
                activity.pendingUnlockRequestId = null
                if (pendingId != null && pendingId == activity.unlockRequestId) {
                    if (activityResult.resultCode != Activity.RESULT_OK) {
                        // Incrementing the id on cancel makes any result still carrying the old id
                        // fail the check above.
                        activity.unlockRequestId++
                        activity.unlockInProgress = false
                        activity.setLockScreenVisible(true)
                        activity.showToast("Подтверждение отменено")
                    } else {
                        activity.onUnlockConfirmed(pendingId, null)
                    }
                }
            }
            else -> {
                val permissions = result as Map<String, Boolean>
                // The pending call is cleared in every case. It is accepted only if every
                // permission needed for the current call type is granted now, rechecked through
                // PermissionCompat.
                val accepted = activity.pendingCallViewModel.value
                val required = activity.currentCallType()
                val allGranted = MainActivity.requiredCallPermissions(required)
                    .all { PermissionCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
                activity.pendingCallViewModel.value = null
                if (allGranted && accepted != null) {
                    accepted.acceptCall(activity)
                } else {
                    permissions.filterValues { !it }.keys.forEach {
                    }
                }
            }
        }
    }
}
