// Stand-in for the host's drop-down: each choice is pressable, the selected one marked.
package fleet.frontend.ui.settings

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.change
import noria.NoriaContext

fun <T> NoriaContext.dropDownListWithCustomMapping(
  label: String,
  textMatcher: String?,
  items: Map<T, String>,
  labelText: NoriaContext.() -> Unit,
  selectedValue: () -> T,
  onValueChange: ChangeScope.(T) -> Unit,
) {
  text("$label:")
  val selected = selectedValue()
  items.forEach { (item, text) -> button((if (item == selected) "(*) " else "( ) ") + text) { change { onValueChange(item) } } }
  labelText()
}
