package app.moderation

/**
 * What a report form reports (ActionLambda2 case 2 hands it to FetchPhoneNumberCoroutine). Guess:
 * nothing reads its members, so it is a bare type.
 */
class ReportTarget
