/*
 * Fetches the invite list and passes the flag's current value and false as arguments.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

suspend fun loadInvitesCoroutine(
    application: GarrotecApplication,
    flag: MutableState<Boolean>,
) = application.garrotecApi.inviteList(flag.value, false)
