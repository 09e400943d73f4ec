package app.garrotec

/** Where this device stands in the current account's garrotec ID log. */
enum class GarrotecIdStatus {
    /** Active in the account's device log. */
    ENROLLED,
    /** The account has a log, but this device is not in it: another device must approve it. */
    NEEDS_APPROVAL,
    /** The log could not be fetched or the server did not accept the record. */
    OFFLINE,
}
