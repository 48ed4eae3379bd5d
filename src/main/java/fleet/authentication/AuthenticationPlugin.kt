/*
 * Wires JetBrains Account sign-in into the plugin system. On load it adds a window header bar
 * extension with the login/profile widget and popup, creates one authentication status entity, and
 * starts a worker that restores the saved user into that entity. It then registers account
 * settings, actions and action owners.
 */
package fleet.authentication

import fleet.frontend.actions.actionOwners
import fleet.frontend.actions.actions
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.frontend.ui.layout.window.WindowHeaderPopup
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeoutOrNull

class AuthenticationPlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    new(WindowHeaderBarExtensionEntity) {
      it.set(WindowHeaderBarExtensionEntity.keyAttr, WindowHeaderBarKeys.loginProfileButton)
      it.set(WindowHeaderBarExtensionEntity.barAttr, WindowHeaderBar { authenticationWidget(it) })
      it.set(WindowHeaderBarExtensionEntity.popupAttr, WindowHeaderPopup { authenticationPopup() })
    }

    val authenticationStatusEntity = new(JbaAuthenticationStatusEntity)

    // Restores the stored user, giving up after 15 seconds
    worker("recover jba user") {
      // withTimeoutOrNull yields null on timeout, so user is null both when nothing is stored and
      // when recovery runs past 15 seconds.
      val user: JbaUser? = withTimeoutOrNull(15.toDuration(DurationUnit.SECONDS)) {
        tryToRecoverJbaUserFromStorage()
      }
      // triedToRecover becomes true even when user is null, so it marks that recovery ended, not
      // that a user was found.
      change {
        authenticationStatusEntity.triedToRecover = true
        authenticationStatusEntity.user = user
      }
    }

    registerUserAccountSettings(pluginScope)
    actions(authenticationActions(pluginScope))
    actionOwners(authenticationActionOwners)
  }
}
