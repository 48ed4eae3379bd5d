// Stand-in for the host's settings pages.
package fleet.frontend.settings

import fleet.common.settings.SettingsLocation
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

class SettingsGroup(val presentableName: String)

object SettingsGroups {
  val accountAndRegion = SettingsGroup("Account and Region")
}

class CustomSettingsProperty(
  val name: String,
  val locations: Set<SettingsLocation>,
  val render: NoriaContext.(SettingsGroup, String?, SettingsLocation) -> Unit,
)

fun ContributionScope.settings(body: ContributionScope.() -> Unit) = body()
