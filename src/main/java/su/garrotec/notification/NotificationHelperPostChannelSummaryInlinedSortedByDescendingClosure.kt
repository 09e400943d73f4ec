/*
 * Orders status-bar notifications newest first by comparing post times with right and left
 * swapped.
 */
package su.garrotec.notification

import android.service.notification.StatusBarNotification

class NotificationHelperPostChannelSummaryInlinedSortedByDescendingClosure : Comparator<StatusBarNotification> {
    override fun compare(left: StatusBarNotification, right: StatusBarNotification): Int =
        right.postTime.compareTo(left.postTime)
}
