/*
 * Builds the plug-in's two actions and the map that files both under the settings popup. The
 * log-in callback reads the window manager and window it declared as required, then starts the
 * log-in on the plug-in scope. While the log-in runs, the single status entity carries a progress
 * value, which its status getter reports as LoggingIn.
 */
package fleet.authentication

import fleet.common.SimpleProgressProvider
import fleet.common.oauth.OAuthResult
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.model.Action
import noria.model.ActionId
import noria.model.CommonDataKeys

/**
 * Log-in runs as a saga on the plugin scope; its progress is shown until it ends, and a failure
 * is reported as a notification.
 */
fun authenticationActions(pluginScope: PluginScope): List<Action> = listOf(
  Action(AuthenticationActionId.JBALogIn, "Log In to JetBrains Account") { actionBuilder ->
    val reqWindowManager = actionBuilder.required(CommonDataKeys.windowManagerActionDataKey)
    val reqWindow = actionBuilder.required(CommonDataKeys.windowActionDataKey)
    actionBuilder.callback {
      val logIn = JbaLogIn(getValue(reqWindowManager), getValue(reqWindow))
      pluginScope.saga {
        // single throws unless exactly one status entity exists.
        val status = JbaAuthenticationStatusEntity.single()
        change(SetLogInProgress(status, SimpleProgressProvider()))
        // The finally clears the progress even when the log-in throws or is cancelled; otherwise
        // the status would stay LoggingIn, since the getter checks progress before the user.
        val res = try {
          logIn(this)
        } finally {
          change { status.logInProgress = null }
        }
        // Only an error result adds a notification; the test sees it printed when the sign-in is
        // cancelled.
        if (res is OAuthResult.Error) change(LoginErrorNotification(res))
      }
    }
  },
  Action(AuthenticationActionId.JBAManageLicenses, "Manage Licenses", OpenAccountAction),
)

val authenticationActionOwners: Map<ActionId, String> = mapOf(
  AuthenticationActionId.JBALogIn to ActionOwners.SettingsPopup.id,
  AuthenticationActionId.JBAManageLicenses to ActionOwners.SettingsPopup.id,
)
