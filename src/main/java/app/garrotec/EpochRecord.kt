package app.garrotec

/**
 * One of this device's own agreement-key epochs, as kept in the vault preferences.
 * [replacedAt] is 0 while the epoch is the current one; [retired] marks an epoch whose KEM key was accepted.
 */
data class EpochRecord(val createdAt: Long, val replacedAt: Long, val retired: Boolean, val epoch: Int)
