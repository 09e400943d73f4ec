package app.call.ui

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.setMiniAppStage as applyMiniAppStage

/** Moves the mini app [appId] to [stage] in the background, as the stage picker asks. */
fun GarrotecViewModel.setMiniAppStage(appId: String, stage: String) {
    io { applyMiniAppStage(appId, stage) }
}
