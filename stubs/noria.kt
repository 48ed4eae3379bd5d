// Stand-in for the host's UI toolkit: a context that renders to lines of text, with numbered pressable things.
package noria

import noria.model.Trigger

class ContextKey<T>

class StateCell(var value: Boolean = false)

@Suppress("UNCHECKED_CAST")
class NoriaContext(private val locals: Map<ContextKey<*>, Any?>, val fire: suspend (Trigger) -> Unit) {
  val lines = mutableListOf<String>()
  val pressables = mutableListOf<suspend () -> Unit>()

  fun <T> getCurrent(key: ContextKey<T>): T = locals[key] as T

  fun text(text: String) {
    lines += text
  }

  fun button(label: String, onPress: suspend () -> Unit) {
    pressables += onPress
    lines += "[${pressables.size}] $label"
  }
}
