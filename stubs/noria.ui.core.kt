// Stand-in for the host's alert dialog actions.
package noria.ui.core

enum class AlertDialogActionType { Confirm, Cancel }

sealed class AlertDialogAction(val text: String, val type: AlertDialogActionType) {
  class Confirm(text: String, val isDefault: Boolean = false) : AlertDialogAction(text, AlertDialogActionType.Confirm)
  class Cancel(text: String = "Cancel") : AlertDialogAction(text, AlertDialogActionType.Cancel)
}
