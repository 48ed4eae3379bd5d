package fleet.authentication

import com.jetbrains.rhizomedb.entities
import noria.NoriaContext
import noria.StateCell
import noria.model.Trigger

/**
 * The window header button: "Log In", the log-in progress, or the user, whose button shows the popup.
 */
fun NoriaContext.authenticationWidget(shownState: StateCell?) {
  when (val status = jbaAuthenticationStatus()) {
    JbaAuthenticationStatus.NotRecovered -> text("Restoring account...")
    is JbaAuthenticationStatus.LoggingIn -> text("Logging in...")
    JbaAuthenticationStatus.NotAuthenticated -> button("Log In") { fire(Trigger(AuthenticationActionId.JBALogIn)) }
    is JbaAuthenticationStatus.Authenticated -> button(status.user.name) { shownState?.value = true }
  }
}

/**
 * The account popup: the user, a plaque for each license that has a renderer, the items of other
 * plug-ins, and the account actions.
 */
fun NoriaContext.authenticationPopup() {
  val user = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user
  if (user == null) {
    button("Log In") { fire(Trigger(AuthenticationActionId.JBALogIn)) }
    return
  }
  text(user.name)
  text(user.email)
  val renderers = entities(FleetLicensePlaqueRenderer::class)
  for (license in user.licenses) {
    renderers.firstOrNull { it.key == license.key }?.renderer?.render(this, license)
  }
  for (item in entities(AuthenticationWidgetItemExtensionEntity::class)) {
    button(listOfNotNull(item.icon?.id, item.name).joinToString(" ")) { fire(item.trigger) }
  }
  button("Manage Licenses") { fire(Trigger(AuthenticationActionId.JBAManageLicenses)) }
  button("Log Out") { logOutJBA(user) }
}
