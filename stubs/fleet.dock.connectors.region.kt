// Stand-in for the host's regions, one of them China.
package fleet.dock.connectors.region

class Region(val externalId: String, val displayName: String)

object Regions {
  val global = Region("global", "Global")
  val europe = Region("europe", "Europe")
  val china = Region("china", "China")
  val all = listOf(global, europe, china)

  fun fromExternalId(externalId: String?): Region = all.firstOrNull { it.externalId == externalId } ?: all.first()
}

/** Region-specific addresses are already chosen by the caller, so the stand-in maps none. */
fun requireRegionUrlMapper(): (String) -> String = { it }
