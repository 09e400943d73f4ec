/*
 * Decides whether a background run for a given trigger is allowed. It returns null when allowed,
 * or else the message for the first failed check, in this order: background work declared and
 * enabled, background.run granted, the trigger declared in the config, and then the extra
 * capability needed by SYNC or LIVE_UPDATE.
 */
package app.util

import app.background.BackgroundConfig
import app.background.BackgroundTrigger
import lios.AppCapability

fun checkBackgroundPermission(config: BackgroundConfig?, granted: Set<AppCapability>, trigger: BackgroundTrigger): String? {
    if (config == null || !config.enabled) {
        return "приложение не объявило фоновую работу"
    }
    if (!granted.contains(AppCapability.BACKGROUND_RUN)) {
        return "нет разрешения background.run"
    }
    if (!config.triggers.contains(trigger)) {
        return "повод «${trigger.key}» не объявлен в [background]"
    }
    if (trigger == BackgroundTrigger.SYNC && !granted.contains(AppCapability.BACKGROUND_SYNC)) {
        return "нет разрешения background.sync"
    }
    // Triggers other than SYNC and LIVE_UPDATE need no extra capability beyond background.run, so
    // they pass once declared.
    return if (trigger == BackgroundTrigger.LIVE_UPDATE && !granted.contains(AppCapability.BACKGROUND_NETWORK)) "нет разрешения background.network" else null
}
