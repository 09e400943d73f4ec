package app.sorting

import su.garrotec.network.GarrotecAPI

/** The account's settings kept on the server, over [api] (AppFactory case 10, its only caller, shows no more: a guess). */
class SettingsStore(val api: GarrotecAPI)
