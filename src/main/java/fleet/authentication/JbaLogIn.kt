/*
 * Packages JBA login for one window as a suspend function value: each call runs
 * logInJbaAndInitUser with the window manager and window id and returns its OAuth result.
 */
package fleet.authentication

import fleet.common.oauth.OAuthResult
import kotlinx.coroutines.CoroutineScope
import noria.windowManagement.api.Window
import noria.windowManagement.api.WindowManager

internal class JbaLogIn(
  private val windowManager: WindowManager,
  private val window: Window,
) : suspend (CoroutineScope) -> OAuthResult {
  override suspend fun invoke(coroutineScope: CoroutineScope): OAuthResult =
    logInJbaAndInitUser(windowManager, window.windowId)
}
