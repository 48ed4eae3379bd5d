// Stand-in for the host's action model: actions, the data they ask for, triggers and theme keys.
package noria.model

import noria.windowManagement.api.Window
import noria.windowManagement.api.WindowManager

data class ActionId(val id: String)

class ThemeKey<T>(val id: String)

class Trigger(val actionId: ActionId)

class DataKey<T>

object CommonDataKeys {
  val windowManagerActionDataKey = DataKey<WindowManager>()
  val windowActionDataKey = DataKey<Window>()
}

class Action(val id: ActionId, val name: String, val presenter: (ActionBuilder) -> Presenter)

@Suppress("UNCHECKED_CAST")
class ActionContext(private val data: Map<DataKey<*>, Any?>) {
  fun <T> getValue(key: DataKey<T>): T = data[key] as T
}

class Presenter(val callback: suspend ActionContext.() -> Unit)

class ActionBuilder {
  fun <T> required(key: DataKey<T>): DataKey<T> = key

  fun callback(body: suspend ActionContext.() -> Unit) = Presenter(body)
}
