/*
 * Holds shared action identifiers for logging in and managing licenses.
 */
package fleet.authentication

import noria.model.ActionId

object AuthenticationActionId {
  val JBALogIn = ActionId("log-in-to-JBA")

  val JBAManageLicenses = ActionId("manage-licenses")
}
