package su.garrotec.viewmodel

/** Gives user [target] (username or pk) access to [bot]; the outcome is shown as a toast or an error. */
fun GarrotecViewModel.grantBotAccess(bot: GarrotecBot, target: String) {
    io { GrantBotAccessAction(target, bot, this).run() }
}
