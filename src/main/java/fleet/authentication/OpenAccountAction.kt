/*
 * Defines an action that opens the JetBrains Account page through the window manager.
 */
package fleet.authentication

import fleet.frontend.actions.allowSupervisor
import noria.model.ActionBuilder
import noria.model.CommonDataKeys
import noria.model.Presenter
import noria.windowManagement.extensions.openUrl

internal object OpenAccountAction : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.allowSupervisor()
    // The window manager is declared as required data, so the callback can read it with getValue
    // when the action runs.
    val reqWindowManager = actionBuilder.required(CommonDataKeys.windowManagerActionDataKey)
    return actionBuilder.callback {
      openUrl(getValue(reqWindowManager), "https://account.jetbrains.com/")
    }
  }
}
