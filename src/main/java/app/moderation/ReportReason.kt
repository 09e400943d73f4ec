package app.moderation

/**
 * The reason picked in a report form (ActionLambda2 case 2 keeps it in a state and hands it to
 * FetchPhoneNumberCoroutine). Guess: nothing reads its members, so it is a bare type.
 */
class ReportReason
