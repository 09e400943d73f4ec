/*
 * Redeems the invite code through the application's API client and returns that call's result.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class InviteRedeemer(
  private val application: GarrotecApplication,
  private val code: String
) {
  fun invoke(s: CoroutineScope) = application.garrotecApi.inviteRedeem(code)
}
