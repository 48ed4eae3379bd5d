// Stand-in for the host's plug-in kernel: plug-ins, what they contribute, and the scope they run in.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.settings.CustomSettingsProperty
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.change
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noria.model.Action
import noria.model.ActionId

interface Plugin<T> {
  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope)

  interface Key<T>
}

/** Holds the host's services in its context. */
class PluginScope(override val coroutineContext: CoroutineContext) : CoroutineScope

/** A change that collects what a plug-in contributes. */
class ContributionScope : ChangeScope {
  val workers = mutableListOf<suspend CoroutineScope.() -> Unit>()
  val actionList = mutableListOf<Action>()
  val actionOwnerMap = mutableMapOf<ActionId, String>()
  val settingsPages = mutableListOf<Pair<SettingsGroup, CustomSettingsProperty>>()

  fun customSettingProperty(group: SettingsGroup, property: CustomSettingsProperty) {
    settingsPages += group to property
  }
}

fun ContributionScope.worker(name: String, body: suspend CoroutineScope.() -> Unit) {
  workers += body
}

/** Runs the plug-in's load in a change, then starts its workers in its scope. */
suspend fun loadPlugin(plugin: Plugin<*>, scope: PluginScope): ContributionScope {
  val contributions = ContributionScope()
  change { with(plugin) { contributions.load(scope) } }
  contributions.workers.forEach { scope.launch(block = it) }
  return contributions
}
