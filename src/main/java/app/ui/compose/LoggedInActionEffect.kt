package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/** Вызывает действие, если пользователь вошёл и диалог ключей не открыт. */
class LoggedInActionEffect(
  private val loggedIn: GarrotecViewModel,
  private val updateLastParcel: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope is not used. Both flags are read at each call, so a change between launches is taken
   * into account.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    if (loggedIn.isLoggedIn && !loggedIn.showKeysDialog) updateLastParcel()
  }
}
