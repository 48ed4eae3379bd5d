// Stand-in for the host's alert dialog: printed, and the choice read from the console.
package fleet.frontend.layout

import noria.ui.core.AlertDialogAction
import noria.windowManagement.api.Window

/** Dismissing the dialog (no valid choice) cancels it. */
suspend fun showAlertDialog(title: String, message: String, window: Window, actions: Array<AlertDialogAction>): AlertDialogAction {
  println("== $title ==\n$message")
  actions.forEachIndexed { i, action -> println("[${i + 1}] ${action.text}") }
  val choice = readlnOrNull()?.trim()?.toIntOrNull()
  return choice?.let { actions.getOrNull(it - 1) } ?: AlertDialogAction.Cancel()
}
