package app.auth

import su.garrotec.network.GarrotecAPI

/**
 * The signed-in session of the app over [api] and the stored [tokens]; [clearSettings] forgets the app's own
 * settings when the session ends (AppFactory case 7, its only caller, which shows no more of it: a guess).
 */
class AuthSession(val api: GarrotecAPI, val tokens: TokenStore, val clearSettings: () -> Unit)
