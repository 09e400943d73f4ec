package app.chat.ui

/** Label of the presence onboarding dialog's text button at PresenceOnboardingDialog.kt:112 (ButtonContentLambda kind 0; text a guess). DialogLambdas wraps it. */
class AlarmSoundFactory private constructor() {
    companion object {
        /** A plain Function3 (app.ui.RowLabel): DialogLambdas wraps it in another composable lambda. */
        @JvmField
        val INSTANCE = app.ui.RowLabel("Позже", false)
    }
}
